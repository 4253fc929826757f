/*
 * Relays polling callbacks into the ConversationRunner it was built with. Depending on the
 * callback, it sets the runner's pollingAction or conversationId field or calls
 * continueConversation with a failure message.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.actions.PollingAction;

public final class PollingTaskListener implements PollingListener {
    private ConversationRunner job;

    PollingTaskListener(ConversationRunner conversationRunner) {
        this.job = conversationRunner;
    }

    @Override
    public final void onActionComplete(PollingAction pollingAction) {
        this.job.pollingAction = pollingAction;
    }

    @Override
    public final void onActionFailed(PollingAction pollingAction, String str) {
        // The failure text is passed on, not the action.
        this.job.continueConversation(str);
    }

    @Override
    public final void onError(String str) {
    }

    @Override
    public final void onWarning(String str) {
        this.job.conversationId = str;
    }
}
