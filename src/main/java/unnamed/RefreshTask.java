/*
 * TimerTask that, each time the timer fires, asks its MessageScheduler to fetch messages with the
 * scheduler's listener.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
    private MessageScheduler owner;

    RefreshTask(MessageScheduler messageScheduler) {
        super();
        this.owner = messageScheduler;
    }

    @Override
    public final void run() {
        // listener is read at run time, so a change on the owner applies from the next run.
        owner.fetchMessages(owner.listener);
    }
}
