package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.exceptions.DetailedException;
import com.dorbetra.lmclientlibrary.android.exceptions.MalformedResponseException;
import com.dorbetra.lmclientlibrary.android.exceptions.SerializationException;
import com.dorbetra.lmclientlibrary.android.exceptions.ServerException;
import com.dorbetra.lmclientlibrary.android.exceptions.TimeoutException;
import com.dorbetra.lmclientlibrary.android.exceptions.UnreachableHostException;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

/**
 * This class is a context-aware callback for asynchronous server requests. It displays
 * progress during a server request made on behalf of an activity.
 */

public abstract class ActivityRequestCallback implements RequestCallback {

    private static final String tag = ActivityRequestCallback.class.getName();

    private final ClientManagers manager;

    /**
     * The progress dialog displayed while the request is running.
     */

    ProgressDialog progressDialog;

    /**
     * A flag indicating if error messages should be displayed to the user if any
     * occurs during the server request.
     */

    private boolean showErrors;

    /**
     * Callback context.
     */

    Activity activity;

    /**
     * Title of the displayed progress dialog.
     */

    String title;

    /**
     * True means the callback is active, which is the initial value. onSuccess sets it false and
     * nothing sets it back, so from then on responses, failures and dialog changes are ignored.
     */
    private boolean dismissed;

    public ActivityRequestCallback(ClientManagers manager) {
        this.manager = manager;
        // Errors are shown by default. Only suppressErrors changes this.
        showErrors = true;
        dismissed = true;
    }

    /*
     * Gives the progress dialog task access to localization.
     */
    static String localizeText(ActivityRequestCallback callback, String id) {
        return callback.localize(id);
    }

    private void showError(String message) {
        if (showErrors) {
            manager.showError(message);
        }
    }

    private String localizeError(String text) {
        // While offline, every message routed through here is replaced by the no-network text.
        // Messages passed straight to localize keep their own wording even when offline.
        return ClientInfo.getInstance().isOfflineMode() ? localize("error_server_operation_default_error|No network connection.")
                : localize(text);
    }

    private String localize(String id) {
        return Translations.translate(manager.getAppContext(), id);
    }

    /**
     * Sets the activity for which progress should be shown during
     * the server request and its title.
     *
     * @param activity activity to display a progress dialog for
     * @param title the progress dialog's title or null if progress
     * dialog shouldn't be displayed
     * @return the current callback instance for method chaining
     */
    public final RequestCallback setActivity(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        return this;
    }

    /**
     * Disables showing server and communication errors, whatever the argument.
     * By default, they are shown.
     *
     * @return the current callback instance for method chaining
     */
    public final RequestCallback suppressErrors(boolean suppress) {
        // Nothing sets showErrors back to true, so suppression can't be undone on this instance.
        this.showErrors = false;
        return this;
    }

    /**
     * Deactivates the callback, so that later responses, failures and
     * progress dialog changes are ignored.
     */

    @Override
    public final void onSuccess() {
        dismissed = false;
    }

    /**
     * Displays a progress dialog in the current context under certain conditions:
     * the callback is active, an activity and a title were provided and no
     * progress dialog is displayed yet.
     */

    @Override
    public final void onComplete() {
        // A null or empty title shows no dialog. A non-null progressDialog stops a second dialog
        // from being requested.
        if (dismissed && activity != null && title != null && title.length() > 0
                && progressDialog == null) {
            manager.post2(new ProgressDialogRunner(this));
        }
    }

    /**
     * Does nothing if the callback is no longer active. Otherwise hands the
     * exchange over to subclasses.
     *
     * @param xchg the complete exchange performed over an HTTP connection
     */

    @Override
    public final void onResponse(HttpExchange xchg) {
        if (!dismissed) {
            return;
        }
        handleResponse(xchg);
    }

    /**
     * Does nothing if the callback is no longer active. Otherwise hands the
     * exception over to handleFailure().
     *
     * @param e the exception that was thrown and that caused the failure
     */

    @Override
    public final void onFailure(Exception e) {
        if (!dismissed) {
            return;
        }
        handleFailure(e);
    }

    /**
     * Removes the progress dialog if one was displayed and the callback is active.
     */
    @Override
    public final void onCancelled() {
        // The field is cleared after dismissing, so a later onComplete can request a new dialog.
        if (dismissed && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Abstract response handler, called when a response is received.
     *
     * @param xchg the complete exchange performed over an HTTP connection
     */

    public abstract void handleResponse(HttpExchange xchg);

    /**
     * Handles failure due to an exception by informing the user of what went wrong.
     *
     * @param ex the exception that occurred
     */

    public void handleFailure(Exception ex) {
        // Branches are tried in order and the first match wins. A null exception reaches only the
        // final unknown-error branch.
        if (ex instanceof SerializationException) {
            showError(localizeError("error_server_operation_client_request_data_error|The client could not serialize the request data to be sent to the server."));
        } else {
            if (ex instanceof ServerException) {
                int code = ((ServerException) ex).getDetails().getStatusCode();

                switch (code) {
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                        showError(localizeError("error_server_operation_http_internal_server_error|An internal server error occurred."));
                        break;
                    case HttpStatus.SC_NOT_FOUND:
                        showError(localizeError("error_server_operation_http_not_found|The requested resource was not found on the server."));
                        break;
                    case HttpStatus.SC_SERVICE_UNAVAILABLE:
                        // This goes through localize directly, so the service-unavailable text is
                        // shown even while offline.
                        showError(localize("error_server_operation_http_service_unavailable|The service is temporarily unavailable. Please try again later."));
                        break;
                    default:
                        // The status code is appended after the text. For example, a 403 gives the
                        // message followed by " (403)".
                        showError(localizeError("error_server_operation_http_unexpected|The server responded with an unexpected status code.") + " (" + code + ")");
                        break;
                }
            } else if (ex instanceof DetailedException) {
                if (ex.getCause() instanceof MalformedResponseException) {
                    showError(localizeError("error_server_operation_response_invalid|The server sent a response this client couldn't understand."));
                } else {
                    showError(localizeError("error_server_operation_response_unexpected|The server sent a response this client wasn't expecting."));
                }
            } else if (ex instanceof UnreachableHostException) {
                if (ex.getCause() instanceof IllegalArgumentException) {
                    showError(localizeError("error_server_operation_not_found_bad_parameters|The request URI or parameters are invalid."));
                } else {
                    // This message and the timeout message skip localizeError, so the offline
                    // substitution doesn't apply to them.
                    showError(localize("error_server_operation_not_found|No Internet connection to the server. Please try again later."));
                }
            } else if (ex instanceof TimeoutException) {
                showError(localize("error_server_operation_timeout|The request timed out. Please try again later."));
            } else if (ex != null && (ex.getCause() instanceof ClientProtocolException || ex.getCause() instanceof IOException)) {
                showError(localizeError("error_server_operation_communications|The request couldn't be completed because of a communications problem."));
            } else {
                showError(localizeError("error_server_operation_error|An unknown error occurred."));
            }
        }
    }

}
