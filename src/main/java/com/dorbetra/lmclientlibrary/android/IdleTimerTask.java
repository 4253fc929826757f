package com.dorbetra.lmclientlibrary.android;

import java.util.TimerTask;

/**
 * Runs on the Timer's own background thread when the conversation has stayed in the background
 * for a while; it is then no longer counted as running.
 */
final class IdleTimerTask extends TimerTask
{
    @Override
    public void run()
    {
        ConversationActivity.clearResumed(false);
    }
}
