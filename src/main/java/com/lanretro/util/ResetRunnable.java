package com.lanretro.util;

/* this class clears the pending state of its throttler in the run method */
final class ResetRunnable implements Runnable
{
    /* reference to the throttler which will be reset in the future */
    private Throttler owner;
    
    /* constructor */
    ResetRunnable(Throttler outer)
    {
        // The task keeps this throttler so that its run() can clear pending; after that,
        // scheduleIfIdle returns true again.
        owner = outer;
    }
    
    /* resets the pending state of the owner object */
    public final void run()
    {
        /* declare the event to be serviceable */
        owner.pending = false;
    }
}
