/*
 * DateSyncRequest that hands a successful exchange, together with the stored Callback, to
 * MessageScheduler.onMessagesReceived. Errors go to the base class handling unchanged.
 */
package unnamed;

final class ResultCallbackAdapter extends DateSyncRequest {
    private Callback listener;
    private MessageScheduler owner;

    ResultCallbackAdapter(MessageScheduler messageScheduler, ClientManagers clientManagers, Callback callback) {
        super(clientManagers);
        this.owner = messageScheduler;
        this.listener = callback;
    }

    @Override
    protected final void onSuccess(HttpExchange exch) {
        owner.onMessagesReceived(listener, exch);
    }

    @Override
    protected final void onError(Exception e) {
        super.onError(e);
    }
}
