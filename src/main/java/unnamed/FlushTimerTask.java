package unnamed;

import java.util.TimerTask;

/**
 * Timer task that, holding the queue's timerLock, calls onAction on the static checker if one is
 * set and then clears the queue's timer reference under the same lock.
 */
final class FlushTimerTask
        extends TimerTask
{
  private NotificationQueue queue;

  FlushTimerTask(NotificationQueue queue)
  {
    this.queue = queue;
  }

  @Override
  public final void run() {
    synchronized (this.queue.timerLock) {
      if (NotificationQueue.checker != null) {
        NotificationQueue.checker.onAction();
      }
      this.queue.timer = null;
    }
  }
}
