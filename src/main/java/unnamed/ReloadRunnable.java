package unnamed;

final class ReloadRunnable implements Runnable
{
  private NotificationQueue queue;

  ReloadRunnable(NotificationQueue queue)
  {
    this.queue = queue;
  }

  @Override
  public final void run() {
    NotificationQueue.access$400(this.queue);
    NotificationQueue.access$300(this.queue, null);
  }
}
