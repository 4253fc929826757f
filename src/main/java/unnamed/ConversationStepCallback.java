package unnamed;

import com.dorbetra.lmclientlibrary.android.ConversationStep;

/**
 * A request callback that hands the received {@link ConversationStep} over to its
 * {@link ConversationRunner}, and reports errors to the runner's callback.
 */
final class ConversationStepCallback extends DateSyncRequest {
    private long requestTime;
    private ConversationRunner runner;

    /**
     * Constructor
     *
     * @param runner The runner receiving the result
     * @param managers Manager instances to access key client components
     * @param requestTime The time of the request
     */
    ConversationStepCallback(ConversationRunner runner, ClientManagers managers, long requestTime) {
        super(managers);
        this.runner = runner;
        this.requestTime = requestTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onSuccess(HttpExchange httpExchange) {
        // Notify the client
        runner.sendStatus(30400);

        // The payload must be a ConversationStep; any other type fails this cast. Status 30400 is
        // always sent before the step is handed over.
        runner.onStepReceived((ConversationStep) httpExchange.getHandler()
                                                         .getPayload());
    }

    /** {@inheritDoc} */
    @Override
    protected final void onError(Exception exception) {
        // Order matters: base error handling first, then the error is turned into a status for the
        // runner's callback, and only then is the runner finished.
        super.onError(exception);

        // Translates the error into a status, and notify the client
        new ErrorNotifier(ServerRequestHelper.tag, runner.callback).handle(exception);

        runner.onFinished();
    }
}
