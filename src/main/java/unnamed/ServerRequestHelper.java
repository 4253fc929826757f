package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ConversationHandler;
import com.dorbetra.lmclientlibrary.android.EventCode;
import com.dorbetra.lmclientlibrary.android.ServerFlowResult;

/**
 * This class manages the processing initiated by HTTP actions.
 */

public class ServerRequestHelper extends LocalizingBase {

    static final String tag = ServerRequestHelper.class.getName();

    /**
     * Sends a request to a service flow for a given response handler.
     *
     * @param flowUrl corresponding flow URL
     * @param responseHandler response handler
     * @param successEventCode event code the flow result is posted to, or null
     */
    public static void send(String flowUrl, ConversationHandler responseHandler, EventCode successEventCode) {

        // The caller's flowUrl is mapped to the URL actually requested.
        String targetUrl = ClientInfo.getInstance().getManagers().getServiceInfo().getFlowUrl(flowUrl);

        // The success event is posted before the request starts. It carries the flowUrl as given,
        // not the resolved targetUrl.
        if (successEventCode != null) {
            ClientInfo.getInstance().getManagers().getEnforcement().postEvent(successEventCode, new ServerFlowResult(flowUrl));
        }
        new ConversationRunner(targetUrl, successEventCode, responseHandler).restart();
    }

}
