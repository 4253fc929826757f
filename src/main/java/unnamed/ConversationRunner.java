/*
 * Drives one server conversation as a chain of request rounds and reports each stage as a numeric
 * status through ClientInfo.trackEvent. runConversation starts a SyncRequestTask whose callback
 * later passes each received step to onStepReceived. An ActionList step is performed with a
 * PollingTaskListener bound to this runner. After that, a pending conversationId starts another
 * round, and with no polling action pending the conversation ends. The step parser is created once
 * and reused across rounds.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ConversationHandler;
import com.dorbetra.lmclientlibrary.android.ConversationStep;
import com.dorbetra.lmclientlibrary.android.ConversationStepParser;
import com.dorbetra.lmclientlibrary.android.EventCode;
import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.actions.PollingAction;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

final class ConversationRunner {

	private final ConversationHandler statusListener;
	private ConversationStepParser session;
	String conversationId;
	final EventCode callback;
	PollingAction pollingAction;

	public ConversationRunner(String id, EventCode conversationCallback, ConversationHandler listener) {
		conversationId = id;
		callback = conversationCallback;
		statusListener = listener;
	}

	final void sendStatus(int status) {
		ClientInfo.getInstance().trackEvent(callback, status);
	}

	// The code argument is not used; the waiting status is always reported.
	final void onWaiting(int code) {
		// Reports the waiting status code, whatever code is passed in.
		sendStatus(30400);
	}

	final void onStepReceived(ConversationStep step) {
		if (step instanceof ActionList) {
			ActionList actions = (ActionList) step;
			sendStatus(30600);
			try {
				actions.perform(ClientInfo.getInstance().getManagers(), new PollingTaskListener(this));
			} catch (ActionException e) {
				// A failed action is swallowed; the next-round or finish decision below still
				// runs.
				;
			}
		}

		// Another round runs only if a conversation id is pending; otherwise the conversation
		// finishes only when no polling action is waiting.
		if (conversationId != null) {
			runConversation();
			conversationId = null;
		} else if (pollingAction == null) {
			onFinished();
		}
	}

	final void onFinished() {
		sendStatus(30700);
		if (statusListener != null) {
			statusListener.onConversationClosed();
		}

	}

	final void continueConversation(String nextConversationId) {
		conversationId = nextConversationId;
		// Drops any polling action before the next round so a later step can end the conversation.
		pollingAction = null;
		runConversation();
	}

	final void runConversation() {
		long startTime = System.currentTimeMillis();
		sendStatus(30300);
		RequestFactory requestFactory = new RequestFactory();
		if (session == null) {
			session = new ConversationStepParser();
		}

		ConversationStepParser currentSession = session;
		HttpEntitySource clientContext = ClientInfo.getInstance().getManagers().getContextManager().collect().createStream();
		DateSyncRequest stepCallback = new ConversationStepCallback(this, ClientInfo.getInstance().getManagers(), startTime);
		requestFactory.setAllowEmptyResponse(false);
		stepCallback.suppressErrors(false);
		// The id is copied into the task before the field is cleared, so each pending id is sent
		// only once.
		String id = conversationId;
		SyncRequestTask task = new SyncRequestTask(this, ClientInfo.getInstance().getManagers(), requestFactory, stepCallback, requestFactory, id, clientContext, currentSession, stepCallback);
		task.start();
		conversationId = null;
	}

	protected final void restart() {
		runConversation();
	}
}
