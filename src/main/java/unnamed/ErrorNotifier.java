/*
 * Turns a failed request's exception into a numeric error code and posts it as an event under the
 * configured failure event code. handle() picks the code by testing the exception's type and then
 * its cause, in a fixed order, and notifyError() wraps the code with the exception message in a
 * MessageResult. Server errors instead carry the HTTP status in a ServerCodeResult. When no
 * failure event code was given, handle() posts nothing.
 */
package unnamed;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.EventCode;
import com.dorbetra.lmclientlibrary.android.MessageResult;
import com.dorbetra.lmclientlibrary.android.ServerCodeResult;
import com.dorbetra.lmclientlibrary.android.exceptions.DetailedException;
import com.dorbetra.lmclientlibrary.android.exceptions.MalformedResponseException;
import com.dorbetra.lmclientlibrary.android.exceptions.SerializationException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerException;
import com.dorbetra.lmclientlibrary.android.exceptions.UnreachableHostException;
import com.dorbetra.lmclientlibrary.android.exceptions.TimeoutException;

/**
 * This class handles error processing whenever a request fails or aborts.
 */
public final class ErrorNotifier {

    /**
     * Event code under which failures are posted; null turns posting off.
     */
    private final EventCode failureEventCode;

    /*
     * Originating action.
     */
    private final String originatingAction;

    /*
     * Constructor.
     */
    public ErrorNotifier(String originatingAction, EventCode failureEventCode) {
        this.originatingAction = originatingAction;
        this.failureEventCode = failureEventCode;
    }

    /**
     * Posts the code together with the exception's message; a null failure event code makes this a
     * no-op.
     */
    private void notifyError(int errorCode, Exception ex) {
        if (failureEventCode != null) {
            ClientInfo.getInstance().postEvent(failureEventCode, new MessageResult(errorCode, ex.getMessage()));
        }
    }

    /**
     * Branches are tested top to bottom and the first match decides, so a TimeoutException caused
     * by a SocketTimeoutException posts -2007, while one with any other non-connect cause posts
     * -2004.
     */
    public final void handle(Exception ex) {
        if (ex instanceof SerializationException) {
            notifyError(-1000, ex);
        } else if (ex instanceof ServerException) {
            // Server failures report the HTTP status itself rather than a negative client code, so
            // a 404 posts ServerCodeResult(404).
            ServerException se = ((ServerException)ex);

            if (failureEventCode != null) {
                int code = se.getDetails().getStatusCode();
                ServerCodeResult r = new ServerCodeResult(code);
                ClientInfo.getInstance().postEvent(failureEventCode, r);
            }
        } else if (ex instanceof DetailedException) {
            if (ex.getCause() instanceof MalformedResponseException) {
                notifyError(-2001, ex);
            } else {
                notifyError(-2002, ex);
            }
        } else if (ex instanceof UnreachableHostException) {
            if (ex.getCause() instanceof IllegalArgumentException) {
                notifyError(-1001, ex);
            } else {
                notifyError(-2003, ex);
            }
        } else if (ex instanceof TimeoutException) {
            if (ex.getCause() instanceof ConnectTimeoutException) {
                notifyError(-2006, ex);
            } else if (ex.getCause() instanceof SocketTimeoutException) {
                notifyError(-2007, ex);
            } else {
                notifyError(-2004, ex);
            }
        } else if (ex != null && (ex.getCause() instanceof ClientProtocolException || ex.getCause() instanceof IOException)) {
            notifyError(-2005, ex);
        } else {
            notifyError(-1, ex);
        }
    }

}
