package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;
import com.dorbetra.lmclientlibrary.android.exceptions.TimeoutException;

/**
 * Base class for server tasks that work with an HTTP client and report back
 * to a request callback.
 */
public abstract class ServerTask extends TimedTask {

    /**
     * Holds the HTTP client that is used for server communications.
     */
    private final CommClientHttp client;

    /**
     * Holds the callback that is notified of the task's outcome.
     */
    private final RequestCallback callback;

    /**
     * Indicates whether the inline communication task should free up the HTTP
     * client after the round trip completes.
     */
    private boolean ownsClient;

    /**
     * Creates a new server task from the specified parameters.
     *
     * @param app The client managers used to run the task.
     * @param client The HTTP client that can be used for server communications.
     * @param callback The callback that is notified of the task's outcome.
     */
    public ServerTask(ClientManagers app, final CommClientHttp client, RequestCallback callback) {
        // The managers are passed on to TimedTask, which posts the task through them when it
        // starts.
        super(app);
        this.client = client;
        this.callback = callback;
        // Starts true, so onStart shuts the client down; TimedTask.cancel calls onStart right
        // after cancelling the task.
        ownsClient = true;
    }

    @Override
    protected final void onError(Exception e) {
        super.onError(e);
        // The callback is optional; with none set, the error only reaches the base hook.
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    /**
     * Frees the HTTP client if this task owns it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (ownsClient) {
            client.shutdown();
        }
    }
    
    /**
     * Called when the wait message should be shown.
     */
    @Override
    protected final void onShowWait() {
        super.onShowWait();
        // Re-enables the client each time the wait message is shown; onCancel disables it again.
        client.setEnabled(true);
    }

    /**
     * Called when the timeout is reached.
     */
    @Override
    protected final void onTimeout() {
        super.onTimeout();

        // Report the timeout to the callback
        if (callback != null) {
            // The message carries the timeout in milliseconds, so it reads "after 25000ms" with
            // the TimedTask default.
            callback.onFailure(new TimeoutException("Server operation timed out on client after "
                            + getTimeout() + "ms"));
        }
    }

    @Override
    protected final void onCancel() {
        super.onCancel();
        
        // The client is disabled before the callback runs. Cancellation is reported through
        // onSuccess, as RequestCallback documents for server tasks.
        client.setEnabled(false);
        if (callback != null) {
            callback.onSuccess();
        }
    }

}
