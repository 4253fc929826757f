package unnamed;

/**
 * Provides the methods required to be implemented by a callback that is used
 * on various parts of the SDK for completion of processing.
 */
public interface RequestCallback {
    /**
     * Called when the request completes with a response.
     *
     * @param exchange Holds the exchange that has been completed in the request.
     */
    void onResponse(HttpExchange exchange);
    
    /**
     * Called by server tasks when they are cancelled.
     */
    void onSuccess();
    
    /**
     * Called when the request is cancelled.
     */
    void onCancelled();

    /**
     * Called when the request has completed.
     */
    void onComplete();

    /**
     * Called when an error occurs retrieving the server response.
     *
     * @param e Holds an exception instance associated to the failed request.
     */
    void onFailure(Exception e);
}
