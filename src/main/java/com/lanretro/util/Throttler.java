package com.lanretro.util;

import android.os.Handler;

/*
 * class for throttling calls:
 * sole task is control the call rate via the pending boolean variable
 */
public final class Throttler
{
    /* inner-class which does the actual reset work */
    private Runnable resetTask;
    /* delay (in milliseconds) before the pending state is reset */
    private int delayMillis = 1800;
    /* handler reference for scheduling pending actions */
    private Handler handler;
    /* true while a reset is pending */
    boolean pending = false;
    
    /* constructor */
    public Throttler()
    {
        // The reset task is created once and reposted on each accepted call.
        resetTask = new ResetRunnable(this);
        // A Handler created this way binds to the calling thread's Looper, and the constructor
        // throws if that thread has none. Reset tasks run on that thread.
        handler = new Handler();
    }
    
    /**
     * Call back the throttler if you intend to request a new event from the framework
     * @return true if scheduling was successful, false if the scheduler is currently occupied
     * by another pending request.*/
    public final boolean scheduleIfIdle()
    {
        /* are we available? */
        if (pending)
        {
            // Rejected calls are not queued. The caller simply gets false.
            return false;
        }
        /* yes */
        else
        {
            // The flag is set before posting, so a second call on this thread is refused until
            // ResetRunnable clears it.
            pending = true;
            // With the 1800 ms delay, a call at 0 ms is accepted, one at 1000 ms is refused, and
            // calls are accepted again once the reset has run, at the earliest after 1800 ms.
            handler.postDelayed(resetTask, delayMillis);
            return true;
        }
    }
}
