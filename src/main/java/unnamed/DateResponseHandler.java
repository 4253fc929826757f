package unnamed;

import java.util.Date;

final class DateResponseHandler extends DateSyncRequest {
    private ServerTime enclosingInstance;

    /**
     * Constructor
     *
     * @param enclosingInstance The {@link ServerTime} instance this implementation was created from
     * @param managers Manager instances to access key client components
     */
    DateResponseHandler(ServerTime enclosingInstance, ClientManagers managers) {
        super(managers);
        this.enclosingInstance = enclosingInstance;
    }

    @Override
    protected final void onSuccess(HttpExchange httpExchange) {
        // The payload must be a non-null Long holding epoch milliseconds, as produced by
        // LongParser.
        final Date serverTime = new Date((Long) httpExchange.getHandler().getPayload());
        new Date();
        enclosingInstance.saveTime(serverTime);
    }
}
