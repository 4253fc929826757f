package unnamed;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;

/**
 * A server task that sends its request through a {@link RequestFactory}, forwarding the
 * results to a {@link DateSyncRequest} callback.
 */
final class HttpRequestTask extends ServerTask {
    private ServerTime enclosingInstance;

    private RequestFactory requestSender;
    private String resourcePath;

    private XmlValueParser valueParser;

    private DateSyncRequest callback2;

    /**
     * Constructor
     *
     * @param enclosingInstance The ServerTime instance
     * @param managers Manager instances to access key client components
     * @param http Client handling communication with the LM servers
     * @param listener The listener passed on to the task
     * @param requestSender A client-server request sender implementation
     * @param resourcePath HTTP resource path (for server side)
     * @param valueParser The parser for the response data
     * @param request A callback to handle the results of the request
     */
    HttpRequestTask(ServerTime enclosingInstance, ClientManagers managers, CommClientHttp http,
            RequestCallback listener, RequestFactory requestSender, String resourcePath,
            XmlValueParser valueParser, DateSyncRequest request) {
        super(managers, http, listener);
        this.enclosingInstance = enclosingInstance;
        this.requestSender = requestSender;
        this.resourcePath = resourcePath;
        this.valueParser = valueParser;
        this.callback2 = request;
    }

    @Override
    protected final void execute() {
        // Results go to the stored callback rather than to this task.
        requestSender.get(resourcePath, valueParser, callback2);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Clears the ServerTime syncing flag once the task starts, after the base start handling.
        ServerTime.access$200(enclosingInstance, false);
    }
}
