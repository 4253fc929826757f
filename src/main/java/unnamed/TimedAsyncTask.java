/*
 * AsyncTask that runs a TimedTask's work off the UI thread while a Timer from TimeoutScheduler
 * counts down. A finished run cancels the timer, and the timer's TimeoutTask cancels this task, so
 * whichever comes first stops the other.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Timer;

final class TimedAsyncTask extends AsyncTask<Object, Void, Exception> {
    private TimeoutScheduler owner;
    private Timer timer;

    TimedAsyncTask(TimeoutScheduler timeoutScheduler, Timer timer) {
        super();
        this.owner = timeoutScheduler;
        this.timer = timer;
    }

    private Exception executeAction(Object[] params) {
        owner.owner.onShowWait();
        try {
            owner.owner.execute();

            return null;
        } catch (Exception e) {

            // Cancelling the timer here on the background thread stops the timeout from firing
            // while the error is still being delivered.
            timer.cancel();
            timer.purge();
            return e;
        }
    }

    protected final Exception doInBackground(final Object[] params) {
        return executeAction(params);
    }

    protected final void onCancelled() {

        // Clearing task lets TimeoutTask see there is nothing left to cancel.
        owner.owner.task = null;
    }

    /**
     * Runs on the UI thread. It cancels the timer for the success path, calls onStart in both
     * cases, adds onError on failure, and finally clears owner.task.
     */
    protected final void onPostExecute(final Exception e) {
        timer.cancel();
        timer.purge();

        if (e != null) {
            owner.owner.onStart();
            owner.owner.onError(e);
        } else {
            owner.owner.onStart();
        }

        owner.owner.task = null;
    }
}
