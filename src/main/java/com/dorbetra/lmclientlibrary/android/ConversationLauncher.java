package com.dorbetra.lmclientlibrary.android;

/**
 * The store front: starts a licence conversation on screen, at a given URL or at the server's
 * licence-management flow.
 */
public final class ConversationLauncher {

    static final String MANAGE_LICENSE_FLOW = "manageLicense";

    public static void start(ConversationHandler handler, EventCode events) {
        startConversation(handler, events,
                ClientInfo.getInstance().getManagers().getServiceInfo().getFlowUrl(MANAGE_LICENSE_FLOW));
    }

    public static void startConversation(ConversationHandler handler, EventCode events, String url) {
        ClientInfo client = ClientInfo.getInstance();
        if (ConversationActivity.isConversationRunning()) {
            client.trackEvent(events, ResultCode.CONVERSATION_ALREADY_IN_PROGRESS);
            return;
        }
        ConversationActivity.setListener(handler);
        ConversationActivity.setProgressTracker(events);
        ConversationActivity.launchConversation(client.getContext(), null, url);
    }
}
