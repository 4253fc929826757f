/*
 * Starts a TimedTask by creating its TimedAsyncTask and a Timer that runs TimeoutTask after
 * owner.timeout milliseconds.
 */
package unnamed;

import java.util.Timer;

final class TimeoutScheduler implements Runnable {
    final TimedTask owner;

    TimeoutScheduler(TimedTask timedTask) {

        this.owner = timedTask;
    }

    @Override
    public final void run() {
        Timer timer = new Timer();

        // task must be assigned before the timer is scheduled; otherwise an early timeout would
        // find null and do nothing.
        this.owner.task = new TimedAsyncTask(this, timer);

        timer.schedule(new TimeoutTask(this), this.owner.timeout);

        this.owner.task.execute(new Object[0]);
    }
}
