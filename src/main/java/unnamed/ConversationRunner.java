package unnamed;

import com.dorbetra.lmclientlibrary.android.ClientInfo;
import com.dorbetra.lmclientlibrary.android.ConversationCallback;
import com.dorbetra.lmclientlibrary.android.ConversationListener;
import com.dorbetra.lmclientlibrary.android.ConversationSession;
import com.dorbetra.lmclientlibrary.android.ConversationStep;
import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.actions.PollingAction;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

final class ConversationRunner {

	private final ConversationListener statusListener;
	private ConversationSession session;
	String conversationId;
	final ConversationCallback callback;
	PollingAction pollingAction;

	public ConversationRunner(String id, ConversationCallback conversationCallback, ConversationListener listener) {
		conversationId = id;
		callback = conversationCallback;
		statusListener = listener;
	}

	final void sendStatus(int status) {
		ClientInfo.getInstance().getStore().getStatusReporter().report(callback, status);
	}

	// The code argument is not used; the waiting status is always reported.
	final void onWaiting(int code) {
		sendStatus(30400);
	}

	/**
	 * Executes an action list and reports status. An ActionException is ignored, so the
	 * conversation still moves on.
	 */
	final void onStepReceived(ConversationStep step) {
		if (step instanceof ActionList) {
			ActionList actions = (ActionList) step;
			sendStatus(30600);
			try {
				actions.execute(ClientInfo.getInstance().getStore(), new ActionListHandler(this));
			} catch (ActionException e) {
				;
			}
		}

		// A pending conversation id starts another round. With none and no polling action pending,
		// the conversation is over.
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
			statusListener.onConversationEnded();
		}

	}

	final void continueConversation(String nextConversationId) {
		conversationId = nextConversationId;
		// Clearing the polling action means a later step that brings no id ends the conversation.
		pollingAction = null;
		runConversation();
	}

	final void runConversation() {
		// Taken before the request is built and handed to the step callback.
		long startTime = System.currentTimeMillis();
		sendStatus(30300);
		RequestFactory requestFactory = new RequestFactory();
		// One session is reused across all rounds of this runner.
		if (session == null) {
			session = new ConversationSession();
		}

		ConversationSession currentSession = session;
		HttpEntitySource clientContext = ClientInfo.getInstance().getStore().getSettings().getClientContext().toEntitySource();
		DateSyncRequest stepCallback = new ConversationStepCallback(this, ClientInfo.getInstance().getStore(), startTime);
		requestFactory.setBlocking(false);
		stepCallback.setBlocking(false);
		String id = conversationId;
		SyncRequestTask task = new SyncRequestTask(this, ClientInfo.getInstance().getStore(), requestFactory, stepCallback, requestFactory, id, clientContext, currentSession, stepCallback);
		task.execute();
		// The id is consumed by this request, so it is not sent twice.
		conversationId = null;
	}

	protected final void restart() {
		runConversation();
	}
}
