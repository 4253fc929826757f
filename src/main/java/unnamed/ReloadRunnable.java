package unnamed;

/**
 * Runnable that calls loadNotifications on the queue and then clears the queue's loadThread field
 * after loading returns.
 */
final class ReloadRunnable implements Runnable
{
  private NotificationQueue queue;

  ReloadRunnable(NotificationQueue queue)
  {
    this.queue = queue;
  }

  @Override
  public final void run() {
    this.queue.loadNotifications();
    this.queue.loadThread = null;
  }
}
