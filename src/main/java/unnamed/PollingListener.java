/*
 * Callback interface receiving polling outcomes: per-action failure or completion, plus general
 * errors and warnings.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.actions.PollingAction;

public interface PollingListener {
    public void onActionFailed(PollingAction action, String reason);
    public void onActionComplete(PollingAction action);
    public void onError(String reason);
    public void onWarning(String reason);
}
