package unnamed;

/**
 * Runnable that calls persistPending on the queue and then clears the queue's promptThread field
 * after that call returns.
 */
final class RefreshRunnable
        implements Runnable
{
  private NotificationQueue queue;

  RefreshRunnable(NotificationQueue queue)
  {
    this.queue = queue;
  }

  @Override
  public final void run()
  {
    queue.persistPending();
    queue.promptThread = null;
  }
}
