package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;

import java.util.Date;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Request callback that tracks failures and synchronizes the server time
 * from the Date header of responses.
 */
public abstract class DateSyncRequest extends ActivityRequestCallback {

    /**
     * Specifies the tag name used by this class' instances.
     */
    private static final String TAG = DateSyncRequest.class.getName();
    
    /**
     * Specifies the valid HTTP date formats for the Date heading read by this
     * decoder.
     */
    private static final String[] dateFormats = new String[]{"EEE, dd MMM yyyy HH:mm:ss zzz"};

    /**
     * Specifies the client state that is used for client policy enforcement.
     */
    private final CommFailureTracker clientState;
    
    /**
     * Holds reference to the local service time snapshot.
     */
    private final ServerTime dateSync;
    
    /**
     * Enables or disables the synchronization of the current server time
     * with this client, if the server time can be extracted from the
     * HTTP response headers.
     */
    private boolean syncEnabled;
    
    /**
     * Creates an instance of the date sync request.
     *
     * @param app The client managers.
     */
    public DateSyncRequest(ClientManagers app) {
        super(app);

        // Get internal client object
        ClientManagers ccf = ClientInfo.getInstance().getManagers();
        // Policy and time come from the ClientInfo singleton, not from the managers passed to the
        // constructor.
        clientState = ccf.getPolicy();
        dateSync = ccf.getTime();
        // Time synchronization is on by default.
        syncEnabled = true;
    }
    
    /**
     * Hook invoked after a failure has been recorded.
     *
     * @param e The failure.
     */
    protected void onError(Exception e) {}
    
    /**
     * Called from handleResponse after the failure count has been reset and any server time saved.
     * The exchange may be null.
     */
    protected abstract void onSuccess(HttpExchange exchange);
    
    /**
     * Controls the time synchronization process with this client.
     * 
     * @param enabled True to enable time synchronization, false to 
     *                disable it.
     */
    public final void setSyncEnabled(boolean enabled) {
        // Turning this off stops only the time sync; responses still reset the failure count.
        syncEnabled = enabled;
    }
    
    /**
     * {@inheritDoc} 
     * 
     * <p>
     * This implementation intercepts the call back from the exchange
     * processing so that it can inject the server time into the local 
     * device.
     * </p>
     */
    @Override
    public final void handleResponse(HttpExchange exchange) {

        // Reset failure count
        clientState.resetFailures();
        
        // Attempt synchronization of source date
        if (syncEnabled && exchange != null && exchange.getResponse() != null) {
            // Only the first Date header is read. Without one, the call proceeds straight to
            // onSuccess.
            if (exchange.getResponse().getFirstHeader("Date") != null) {
                try {
                    // Only the single "EEE, dd MMM yyyy HH:mm:ss zzz" pattern is accepted. A value
                    // that does not parse is ignored, and onSuccess still runs.
                    Date time = DateUtils.parseDate(exchange.getResponse().getFirstHeader("Date").getValue(), dateFormats);
                    dateSync.saveTime(time);
                } catch (DateParseException e) {
                    // Date extraction failed
                }
            }
        }

        // Delegate success
        onSuccess(exchange);
    }
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public final void handleFailure(Exception e) {

        // Delegate to super handler
        super.handleFailure(e);

        // Bump failure counter
        clientState.recordFailure();

        // Delegate failure hook
        onError(e);
    }

    
}
