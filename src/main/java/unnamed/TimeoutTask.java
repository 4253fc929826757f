/*
 * Timer callback that cancels the TimedTask's work with interruption if it is still pending, then
 * reports onStart and onTimeout.
 */
package unnamed;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    TimeoutTask(TimeoutScheduler timeoutScheduler) {
        super();
        this.owner = timeoutScheduler;
    }

    private TimeoutScheduler owner;

    @Override
    public final void run() {
        // A null task means TimedAsyncTask has already finished or been cancelled.
        if (owner.owner.task != null) {

            owner.owner.task.cancel(true);
            owner.owner.onStart();
            owner.owner.onTimeout();
        }
    }
}
