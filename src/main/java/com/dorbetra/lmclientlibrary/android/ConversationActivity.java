/*
 * Runs a multi-step license-server conversation while showing a wait screen. The static
 * launchConversation starts it with a random conversation id, which it stores in the intent and in
 * pendingConversationId, and with a pending action link. On the first onResume, startPendingAction
 * turns that link into a LicenseRequestTask, and showStep later presents each received step. A
 * Form is shown through FormActivity with request code 1, and a submitted form is posted again
 * through startConversation. Many fields are static and shared across instances. Every lifecycle
 * entry calls finishIfDone, so an instance whose id is no longer the pending one closes itself,
 * and cleanUp resets the shared state once.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetra.lmclientlibrary.android.actions.ActionList;
import com.dorbetra.lmclientlibrary.android.actions.PollingAction;
import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp$State;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.forms.Form;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.FormBodyEntity;
import unnamed.RequestFactory;
import unnamed.ServerTask;
import unnamed.Translations;
import unnamed.ClientManagers;
import unnamed.HttpEntitySource;

public class ConversationActivity extends Activity
{
	/**
	 * Extra and bundle keys start with the package name. clientStateKey and conversationIdKey pass
	 * values to and from FormActivity.
	 */
	protected static final String clientStateKey = ConversationActivity.class.getPackage().getName() + ".ClientState";
	protected static final String conversationIdKey = ConversationActivity.class.getPackage().getName() + ".ConversationId";
	final static String activityName = com.dorbetra.lmclientlibrary.android.ConversationActivity.class.getName();
	/**
	 * If this key is absent from both the saved state and the intent, readFirstTimeFlag treats the
	 * instance as a first launch.
	 */
	private static String firstTimeKey = ConversationActivity.class.getPackage().getName() + ".FirstTime";

	/**
	 * Created lazily by startConversation and then reused by every later conversation in the
	 * process.
	 */
	private static ConversationStepParser stateHolder = null;
	/**
	 * cleanUp calls onConversationClosed on this listener when a conversation closes.
	 */
	private static ConversationHandler listener = null;
	
	/**
	 * Assigned in onCreate from ClientInfo. It must be set before setMessage, startPendingAction
	 * or startConversation run.
	 */
	ClientManagers serverContext;
	/**
	 * Set once by readConversationId. It is compared with pendingConversationId to decide whether
	 * this instance is still current.
	 */
	Long conversationId;
	/**
	 * The running request task, kept so that cleanUp can cancel it.
	 */
	ServerTask currentStep;
	/**
	 * Non-null only when the fallback view is in use. setMessage checks it to decide where to
	 * write the text.
	 */
	private ConversationWaitView contentView;
	/**
	 * Set by markFinished, so finish() runs only once. It also makes cleanUp skip the shared-state
	 * reset.
	 */
	private boolean finished = false;
	private boolean firstTime = false;
	/**
	 * Set by the first cleanUp call, so the closing work runs at most once even though onPause,
	 * onStop and onDestroy can each call cleanUp.
	 */
	private boolean destroyed = false;
	
	/* Static fields shared between instances. Please remember to reset these when finished */
	
	// Progress event tracking
	static EventCode progressTracker = null;
	
	// The automatically selected action conversation to run upon launching the activity
	static String pendingAction = null;
	
	// Polling action shared between instances
	static PollingAction pollingAction = null;
	
	// Set while the current conversation is in the foreground.
	static boolean resumedFromConversation = false;
	
	// The client state carried between conversation steps.
	static CommClientHttp$State clientState = null;
	
	/**
	 * Set in onCreate and cleared when a conversation closes. clearActiveMessage writes through
	 * it.
	 */
	static ConversationActivity activeInstance = null;
	private static Random idGenerator = new Random();
	/**
	 * Id of the one conversation treated as current. Any instance holding a different id finishes
	 * itself in finishIfDone.
	 */
	private static Long pendingConversationId = null;
	/**
	 * Task scheduled 2000 ms after a non-finishing pause. It is cancelled if the current
	 * conversation resumes first.
	 */
	private static TimerTask pollingTask = null;
	/**
	 * Created as a daemon Timer, so it does not keep the process's JVM alive.
	 */
	private static final Timer pollingTimer = new Timer(true);
	
	
	protected static void setListener(ConversationHandler listener)
	{
		ConversationActivity.listener = listener;		
	}
	
	protected static void setProgressTracker(EventCode progressTracker)
	{
		ConversationActivity.progressTracker = progressTracker;
	}
	
	private static void logEvent(EventCode event, int statusCode)
	{
		ClientInfo.getInstance().trackEvent(event, statusCode);
	}

	/**
	 * Drops the activity's reference to its running task and returns null. The task argument does
	 * not take part in the result.
	 */
	static ServerTask clearCurrentStep(ConversationActivity activity, ServerTask task)
	{
		activity.currentStep = null;
		return null;
	}

	/**
	 * Shows a form or runs an action list received from the server.
	 */
	static void showStep(ConversationActivity activity, ConversationStep step)
	{
		// For a Form, any attached actions run first. If they throw, the method returns without
		// showing the form, and the activity stays open.
		if (step instanceof Form)
		{
			Form form = (Form) step;
			logEvent(progressTracker, 30500);
			ActionCallback callback = new ActionCallback(activity);
			if (form.getActions() != null)
			{
				try
				{
					form.getActions().perform(activity.serverContext, callback);
				}
				catch (ActionException ex)
				{
					return;
				}
			}
			// Stamps a new form id, registers the callback as the form client, and then launches
			// FormActivity with request code 1, which onActivityResult handles.
			FormActivity.setFormId(System.currentTimeMillis());
			Form.setClient(callback);
			Intent intent = new Intent(activity, FormActivity.class);
			System.currentTimeMillis();
			intent.putExtra(FormActivity.formKey, form);
			intent.putExtra(conversationIdKey, activity.conversationId);
			intent.putExtra(clientStateKey, clientState);
			activity.startActivityForResult(intent, 1);
		}
		else if (step instanceof ActionList)
		{
			// For an ActionList, a failure cancels the activity. On success, a pending action
			// chains into a new conversation. Otherwise the activity finishes with RESULT_OK,
			// unless a polling action is active, in which case it stays open.
			ActionList actions = (ActionList) step;
			logEvent(progressTracker, 30600);
			try
			{
				actions.perform(activity.serverContext, new ActionCallback(activity));
			}
			catch (ActionException ex)
			{
				Toast.makeText(activity, "Couldn't execute actions from the license server.", Toast.LENGTH_LONG).show();
				activity.setResult(RESULT_CANCELED);
				activity.finish();
				return;
			}
			if (pendingAction != null)
			{
				activity.startPendingAction();
				return;
			}
			if (pollingAction == null)
			{
				activity.setResult(RESULT_OK);
				activity.finish();
				return;
			}
		}
	}

	/**
	 * Records the given event with status code 30400.
	 */
	static void logStepReceived(ConversationActivity activity, EventCode event, int code)
	{
		logEvent(event, 30400);
	}

	static boolean isCurrent(ConversationActivity activity)
	{
		return isCurrentConversation(activity.conversationId);
	}

	/**
	 * Clears the foreground flag and always returns false.
	 */
	static boolean clearResumed(boolean value)
	{
		resumedFromConversation = false;
		return false;
	}

	/**
	 * Replaces any pending link, drops the shared polling action, and sends the new request
	 * immediately.
	 */
	static void startAction(ConversationActivity activity, String action)
	{
		pendingAction = action;
		pollingAction = null;
		activity.startPendingAction();
	}

	/**
	 * Display adjusted message to the user.
	 */
	final void setMessage(String msg)
	{
		// A null or empty message falls back to the localized wait text.
		if ((msg == null) || msg.length() == 0)
		{
			msg = localize("common_please_wait|Please wait...");
		}
		// With the fallback view, the text goes to its message view. With a custom layout, it goes
		// to the view whose resource id is named "message". If that view is missing or is not a
		// TextView, the text is dropped.
		if (contentView != null)
		{
			TextView tv = contentView.getMessageView();
			tv.setText(msg);
		}
		else
		{
			Integer id = serverContext.lookupResourceId("id", "message");
			if (id != null)
			{
				View v = this.findViewById(id);
				if (v instanceof TextView)
				{
					((TextView) v).setText(msg);
				}
			}
		}
	}

	protected static boolean isConversationRunning()
	{
		return resumedFromConversation || FormActivity.isFormVisible();
	}

	/**
	 * Returns false without launching while an instance is in the foreground or a form is visible.
	 */
	protected static boolean launchConversation(Context caller, Bundle intentExtras, String conversationLink)
	{
		if(isConversationRunning())
		{
			return false;
		}

		Intent intent = new Intent(caller, ConversationActivity.class);
		if(intentExtras != null)
		{
			intent.putExtras(intentExtras);
		}
		pendingAction = conversationLink;
		// Clears the shared client state so the new conversation's first request starts without
		// the previous one's state.
		clientState = null;
		// NEW_TASK is required when caller is a non-Activity Context such as a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Long conversationId = idGenerator.nextLong();
		intent.putExtra(conversationIdKey, conversationId);
		// Storing the new id makes every older instance stale, so each one finishes at its next
		// lifecycle check.
		pendingConversationId = conversationId;
		caller.startActivity(intent);

		return true;
	}

	protected static boolean isCurrentConversation(Long otherConversationId)
	{
		// Returns false when no conversation is pending or when the given id is null.
		if(pendingConversationId != null && pendingConversationId.equals(otherConversationId))
		{
			return true;
		}
		else
		{
			return false;	
		}
	}

	protected static void clearActiveMessage()
	{
		if(activeInstance != null)
		{
			activeInstance.setMessage(null);
		}
	}

	/**
	 * @return True if conversation was immediately finished
	 */
	private boolean finishIfDone()
	{
		// A stale instance closes at once. This happens, for example, when cleanUp cleared
		// pendingConversationId or a newer launch replaced it.
		if (finished || !isCurrentConversation(conversationId))
		{
			markFinished();
			return true;
		}
		return false;
	}

	final String localize(String key)
	{
		return Translations.translate(getApplicationContext(), key);
	}
	
	/**
	 * Marks the conversation as finished and closes the activity once.
	 */
	private void markFinished()
	{
		if (!finished)
		{
			finished = true;
			finish();
		}
	}

	/**
	 * Used if no custom wait layout is defined or it cannot be loaded
	 */
	private void showFallbackView()
	{
		contentView = new ConversationWaitView(this);
		this.setContentView(contentView);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (finishIfDone())
		{
			return;
		}
		// Adopts the client state returned by FormActivity only if none is held yet.
		if (clientState == null && data != null)
		{
			clientState = data.getParcelableExtra(clientStateKey);
		}
		
		switch (requestCode)
		{
		// Used to catch Form results
		case 1:
			switch (resultCode)
			{
			// Result 4 is a submitted form. For example, form values {action: L, name: N} post
			// only {name: N} to link L.
			case 4:
				Bundle formData = data.getBundleExtra(FormActivity.formValuesKey);
				String urlEncodedLink = formData.getString("action");
				if (urlEncodedLink == null || urlEncodedLink.length() == 0)
				{
					Toast.makeText(ConversationActivity.this, "Missing form action", Toast.LENGTH_LONG).show();
					setResult(RESULT_CANCELED);
					finish();
				}
				else
				{
					formData.remove("action");
					// There's a URL. No need to read the result bundle directly.
					HttpEntitySource formEntity = new FormBodyEntity(formData);
					startConversation(urlEncodedLink, formEntity);
				}
				return;

			// Result 5 closes this instance through markFinished, which sets finished, so the
			// later cleanUp skips the shared-state reset.
			case 5:
				markFinished();
				return;

			// For any other result, a pending action chains a new request. Otherwise the
			// conversation cleans up and returns RESULT_OK.
			default:
				if (pendingAction != null)
				{
					startPendingAction();
					return;
				}
				cleanUp();
				setResult(RESULT_OK);
				finish();
				return;
			}

		default:
			break;
		}

		// Results for request codes other than 1 simply close the activity.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		readFirstTimeFlag(getIntent(), savedInstanceState);
		readConversationId(getIntent(), savedInstanceState);
		
		if (finishIfDone())
		{
			return;
		}

		activeInstance = this;
		if (firstTime)
		{
			logEvent(progressTracker, 30100);
		}
		// Must run before the layout lookup below, and before onResume calls startPendingAction.
		serverContext = ClientInfo.getInstance().getManagers();

		// Load wait screen layout or fallback view if not defined.
		Integer waitScreenLayoutId = serverContext.lookupResourceId("layout", "conversation_loading");
		// Uses the app's "conversation_loading" layout if it exists. If the layout is missing or
		// fails to load, the built-in view is used instead.
		if (waitScreenLayoutId != null)
		{
			try
			{
				int layoutId = waitScreenLayoutId;
				setContentView(layoutId);
			}
			catch (Exception ex)
			{
				showFallbackView();
			}
		}
		else
		{
			showFallbackView();
		}

		CharSequence title = Translations.translate(this, "server_operation_title|License Server");
		setTitle(title);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Runs only on a real finish, not on a configuration-change recreation.
		if (isFinishing())
		{
			cleanUp();
		}
	}

	private void readFirstTimeFlag(Intent intent, Bundle savedInstanceState)
	{
		// Precedence is saved state, then the intent extra, then true. For example, a fresh launch
		// without the extra yields true.
		if (savedInstanceState != null && savedInstanceState.containsKey(firstTimeKey))
		{
			firstTime = savedInstanceState.getBoolean(firstTimeKey);
		}
		else if (intent != null && intent.hasExtra(firstTimeKey))
		{
			firstTime = intent.getBooleanExtra(firstTimeKey, false);
		}
		else
		{
			firstTime = true;
		}
	}
	
	/**
	 * The ID should not be overridden.
	 */
	private void readConversationId(Intent intent, Bundle savedInstanceState)
	{
		// An id that is already set is never replaced. Saved state takes priority over the intent,
		// and the -1 default is never used because hasExtra is checked first.
		if(conversationId == null)
		{
			if (savedInstanceState != null && savedInstanceState.containsKey(conversationIdKey))
			{
				conversationId = savedInstanceState.getLong(conversationIdKey);
			}
			else if (intent != null && intent.hasExtra(conversationIdKey))
			{
				conversationId = intent.getLongExtra(conversationIdKey, -1);
			}
		}
	}

	private void cleanUp()
	{
		// True only on the first cleanUp of an instance that was not closed through markFinished.
		boolean closingConversation = !finished && !destroyed;
		destroyed = true;
		
		// Reset the pending conversation ID if it belongs to this activity
		if(pendingConversationId != null && pendingConversationId.equals(conversationId))
		{
			pendingConversationId = null;
		}
		
		FormActivity.resetTimeout(true);
		
		if (currentStep != null)
		{
			currentStep.cancel();
			currentStep = null;
		}

		// Closing stops polling, logs event 30700, notifies the listener, and resets the shared
		// client state and active instance.
		if (closingConversation)
		{
			if (pollingAction != null)
			{
				pollingAction.stop();
				pollingAction = null;
			}
			ConversationActivity.logEvent(progressTracker, 30700);
			if (listener != null)
			{
				listener.onConversationClosed();
			}
			clientState = null;
			activeInstance = null;
		}
	}

	/**
	 * Begins a conversation.
	 * @param link      Action link
	 * @param formData  Action data if any
	 */
	private void startConversation(String link, HttpEntitySource formData)
	{
		// Captured before the request is built and handed to StepCallback.
		long startTime = System.currentTimeMillis();
		logEvent(progressTracker, 30300);

		RequestFactory factory = new RequestFactory();
		if(clientState != null)
		{
			// Carries the previous step's client state into the new request.
			factory.restoreState(clientState);
		}
		
		if (stateHolder == null)
		{
			stateHolder = new ConversationStepParser();
		}
		StepCallback callback = new StepCallback(this, serverContext, startTime);
		factory.setAllowEmptyResponse(false);
		// Stored in currentStep so that cleanUp can cancel it if the activity finishes first.
		currentStep = new LicenseRequestTask(this, serverContext, factory, callback, factory, link, formData, stateHolder, callback);
		currentStep.start();
	}
	
	@Override
	protected void onPause()
	{	
		super.onPause();
		// When not finishing, replaces any earlier idle task with one that runs after 2000 ms.
		// onResume cancels it if this conversation returns in time.
		if(isFinishing())
		{
			resumedFromConversation = false;
		}
		else
		{
			if(pollingTask != null)
			{
				pollingTask.cancel();
				pollingTask = null;
			}
			pollingTask = new IdleTimerTask();
			pollingTimer.schedule(pollingTask, 2000);			
		}
		if (isFinishing())
		{
			cleanUp();
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (finishIfDone())
		{
			return;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		readFirstTimeFlag(getIntent(), savedInstanceState);
		readConversationId(getIntent(), savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (finishIfDone())
		{
			return;
		}
		// Only the current conversation cancels the idle task and claims the foreground flag.
		if(isCurrentConversation(conversationId))
		{
			if(pollingTask != null)
			{
				pollingTask.cancel();
				pollingTask = null;
			}
			resumedFromConversation = true;
		}
		if (firstTime)
		{
			// Cleared before starting, so later resumes do not send the initial request again.
			firstTime = false;
			startPendingAction();
			return;
		}
	}

	/**
	 * Begins the action configured when the conversation was launched.
	 */
	final void startPendingAction()
	{
		if (pendingAction != null)
		{
			// The body of the first request is the parameters collected by the context manager.
			HttpEntitySource params = serverContext.getContextManager().collect().createStream();
			startConversation(pendingAction, params);
		}
		// Cleared in every case, so a pending link is sent at most once.
		pendingAction = null;
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		super.onRetainNonConfigurationInstance();
		// Returns null, so nothing is retained across a configuration change.
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if(conversationId != null)
		{
			// Only the conversation id is saved. readConversationId restores it after recreation.
			outState.putLong(conversationIdKey, conversationId);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (finishIfDone())
		{
			return;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (isFinishing())
		{
			cleanUp();
		}
	}

}
