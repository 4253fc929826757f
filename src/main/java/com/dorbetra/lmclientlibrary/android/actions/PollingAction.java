package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

import java.util.Timer;

import unnamed.ClientManagers;
import unnamed.DateSyncRequest;
import unnamed.PollingActionCreator;
import unnamed.PollingListener;
import unnamed.RequestFactory;

/**
 * A start polling action that checks for a server response at a fixed interval.
 *
 */
public final class PollingAction extends Action {

	/** The parcelable creator instance. */
	public static final Parcelable.Creator CREATOR = new PollingActionCreator();

	/** The class name field. */
	private static final String className = PollingAction.class.getName();

	/** The attempts field. */
	int attempts;

	/** The failure url. */
	final String failureUrl;

	/** The interval between two attempts. */
	private final Long interval;

	/** The number of attemps that should be made to the desired success URL. */
	final Integer tries;

	/** The success url. */
	final String successUrl;

	/** The timer field. */
	Timer timer;

	/** The URL to access for polling. */
	final String url;

	/**
	 * Instantiates a new polling action.
	 * 
	 * @param newUrl
	 *            the new url
	 * @param newTries
	 *            the new tries
	 * @param newInterval
	 *            the new interval
	 * @param newSuccessUrl
	 *            the new success url
	 * @param newFailureUrl
	 *            the new failure url
	 */
	PollingAction(final String newUrl, final Integer newTries, final Long newInterval, final String newSuccessUrl,
			final String newFailureUrl) {
		this.url = newUrl;
		this.tries = newTries;
		this.interval = newInterval;
		this.successUrl = newSuccessUrl;
		this.failureUrl = newFailureUrl;

		if (this.url == null || this.url.length() <= 0) {
			throw new IllegalArgumentException("Url can't be null or empty");
		}
		if (this.tries == null) {
			throw new IllegalArgumentException("Tries can't be null");
		}
		if (this.tries <= 0) {
			throw new IllegalArgumentException("Tries can't be less than one");
		}
		if (this.interval == null) {
			throw new IllegalArgumentException("Interval can't be null");
		}
		if (this.interval <= 0) {
			throw new IllegalArgumentException("Interval can't be less than one");
		}
		if (this.successUrl == null || this.successUrl.length() <= 0) {
			throw new IllegalArgumentException("Success URL can't be null or empty");
		}
		if (this.failureUrl == null || this.failureUrl.length() <= 0) {
			throw new IllegalArgumentException("Failure URL can't be null or empty");
		}
	}

	/**
	 * Instantiates a new polling action on behalf of the given task.
	 * 
	 * @param newUrl
	 *            the new url
	 * @param newTries
	 *            the new tries
	 * @param newInterval
	 *            the new interval
	 * @param newSuccessUrl
	 *            the new success url
	 * @param newFailureUrl
	 *            the new failure url
	 * @param task
	 *            the task
	 */
	public PollingAction(final String newUrl, final Integer newTries, final Long newInterval,
			final String newSuccessUrl, final String newFailureUrl, final PollingTimerTask task) {
		this(newUrl, newTries, newInterval, newSuccessUrl, newFailureUrl);
	}

	/**
	 * Reports the failure URL to the listener, if any.
	 * 
	 * @param action
	 *            the polling action
	 * @param listener
	 *            the listener
	 */
	static void notifyFailure(final PollingAction action, final PollingListener listener) {
		if (listener != null) {
			listener.onActionFailed(action, action.failureUrl);
		}
	}

	/**
	 * Makes one polling attempt; the timer is stopped once the last attempt is reached.
	 * 
	 * @param action
	 *            the polling action
	 * @param manager
	 *            the manager
	 * @param listener
	 *            the listener
	 */
	static void poll(final PollingAction action, final ClientManagers manager, final PollingListener listener) {
		action.attempts = 1 + action.attempts;
		final boolean lastAttempt = action.attempts >= action.tries.intValue();

		if (lastAttempt) {
			action.timer.cancel();
			action.timer.purge();
		}

		final RequestFactory parameters = new RequestFactory();
		final ActionListParser parser = new ActionListParser();
		final DateSyncRequest handler = new PollingResponseHandler(action, manager, manager, listener, lastAttempt);
		handler.suppressErrors(false);
		new PollingActionRunner(action, manager, parameters, handler, parameters, parser, handler).start();
	}

	/**
	 * Executes the received actions and reports the success URL to the listener, if any.
	 * 
	 * @param action
	 *            the polling action
	 * @param manager
	 *            the manager
	 * @param listener
	 *            the listener
	 * @param actions
	 *            the received actions
	 */
	static void handleSuccess(final PollingAction action, final ClientManagers manager,
			final PollingListener listener, final ActionList actions) {
		if (actions != null) {
			try {
				actions.perform(manager, listener);
			} catch (ActionException e) {
				// Failures of the received actions are ignored
			}
		}
		if (listener != null) {
			listener.onActionFailed(action, action.successUrl);
		}
	}

	/**
	 * Stop the polling task.
	 */
	public final void stop() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer.purge();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void perform(final ClientManagers manager, final PollingListener listener) {
		if (listener != null) {
			listener.onActionComplete(this);
		}

		this.attempts = 0;
		if (this.timer != null) {
			this.timer.cancel();
			this.timer.purge();
		}

		this.timer = new Timer();
		this.timer.schedule(new PollingTimerTask(this, manager, listener), 0, this.interval);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(this.url);
		dest.writeInt(this.tries);
		dest.writeLong(this.interval);
		dest.writeString(this.successUrl);
		dest.writeString(this.failureUrl);
	}
}
