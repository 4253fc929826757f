package unnamed;

import android.os.AsyncTask;

/**
 * Describes a server task that runs with a timeout.
 */
public abstract class TimedTask {

    /**
     * Specifies the tag name used by this class' instances.
     */
    private static final String TAG = TimedTask.class.getName();

    /**
     * Specifies the timeout interval in milliseconds.
     */
    final long timeout = 25000;
    
    /**
     * Holds a reference to the task object.
     */
    AsyncTask task;
    
    /**
     * Holds a reference to the current execution context.
     */
    private final ClientManagers executor;
    
    /**
     * Creates an instance of the specified timeout task reference.
     *
     * @param app The client managers used to run the task.
     */
    protected TimedTask(ClientManagers app) {
        executor = app;
    }

    /**
     * Called on the background thread to start the server task.
     */
    protected abstract void execute();

    /**
     * Hook to register interest for when an error occurs.
     *
     * @param e The exception that caused the error.
     */
    protected void onError(Exception e) {}

    /**
     * Lifecycle hook; also invoked after the task has been cancelled.
     */
    protected void onStart() {}

    /**
     * Hook to register interest for when the server operation should show
     * the user a wait message.
     */
    protected void onShowWait() {}

    /**
     * Called when the operation times out.
     */
    protected void onTimeout() {}
    
    /**
     * Called when the operation is being cancelled.
     */
    protected void onCancel() {}
    
    /**
     * Obtains the timeout delay for the exchange.
     *
     * @return The delay.
     */
    public final Long getTimeout() {
        // The 25000 ms field is boxed on return; this method never returns null.
        return timeout;
    }
    
    /**
     * Cancels a currently active task.
     */
    public final void cancel() {
        // Does nothing unless a task is set. onCancel runs before the task is cancelled, and
        // onStart runs after it.
        if (task != null) {
            onCancel();
            // Passing true lets AsyncTask interrupt the thread if the task is already running.
            task.cancel(true);
            // ServerTask overrides onStart to shut down an owned client, so this call releases it
            // after cancellation.
            onStart();
        }
    }

    /**
     * Starts the task asynchronously.
     */
    public final void start() {
        // Synchronize on the current instance
        synchronized(this) {
            // Check an not current execution state
            if (task == null) {
                // The check and the post happen under the instance lock. Start is refused while
                // task is set.
                executor.post2(new TimeoutScheduler(this));
            } else {
                // Otherwise, throw exception
                throw new IllegalStateException("Task is currently executing");
            }
        }
    }

}
