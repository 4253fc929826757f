package com.dorbetra.lmclientlibrary.android.actions;

import java.util.TimerTask;

import unnamed.ClientManagers;
import unnamed.PollingListener;

/**
 * Timer task for executing a polling action after the set time interval.
 */
public final class PollingTimerTask extends TimerTask {

    private PollingAction pollingAction;
    private ClientManagers client;
    private PollingListener task;
    
    /**
     * Creates a new timer task.
     *
     * @param pollingAction Configuration
     * @param client Client managers
     * @param task Polling listener
     */
    PollingTimerTask(final PollingAction pollingAction, final ClientManagers client, final PollingListener task) {
        this.pollingAction = pollingAction;
        this.client = client;
        this.task = task;
    }
    
    /**
     * Runs the next poll.
     */
    @Override
    public void run() {
        // Runs on the Timer's background thread, not the UI thread. The poll uses the state
        // captured at construction.
        PollingAction.poll(pollingAction, client, task);
    }
    
}
