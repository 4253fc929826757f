/*
 * Checked wrapper for a failure while setting up the HTTP client, keeping the original exception
 * as its cause.
 */
package unnamed;

public final class HttpSetupException extends Exception {
    public HttpSetupException(Exception exception) {
        super(exception);
    }
}
