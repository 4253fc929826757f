package unnamed;

import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;
import com.dorbetra.lmclientlibrary.android.actions.NotificationActionParser;

import java.io.ByteArrayInputStream;
import java.util.Date;

/**
 * Runnable that builds count notification XML strings of type persistent, numbered from 1 and
 * sharing one posting time taken in milliseconds at the start of run. It parses each with
 * NotificationActionParser and adds the result to the queue. A count of zero or less adds nothing.
 */
final class PersistentNotificationPoster
        implements Runnable
{
  private int count;
  private NotificationQueue queue;

  PersistentNotificationPoster(NotificationQueue queue, int count)
  {
    this.queue = queue;
    this.count = count;
  }

  @Override
  public final void run() {
    String str = Long.toString(new Date().getTime());

    for (int i = 1; i <= count; i++)
    {
      String xml = "<notification><type>persistent</type><message>I am notification number " + i + ".</message>" + 
              "<postingTime>" + str + "</postingTime></notification>";
      try
      {
        NotificationAction action = (NotificationAction)XmlUtils.parseXml(new ByteArrayInputStream(xml.getBytes()), new NotificationActionParser());
        queue.addNotification(action);
      } catch (Exception e)
      {
      }
    }
  }
}
