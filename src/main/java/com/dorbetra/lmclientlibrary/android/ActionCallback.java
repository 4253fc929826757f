package com.dorbetra.lmclientlibrary.android;

import com.dorbetra.lmclientlibrary.android.actions.PollingAction;

import unnamed.PollingListener;

/**
 * Receives the callbacks of the actions run for a conversation step and hands them to the
 * conversation activity.
 */
final class ActionCallback implements PollingListener
{
    private ConversationActivity activity;

    ActionCallback(ConversationActivity activity)
    {
        this.activity = activity;
    }

    /**
     * A finished polling action continues the conversation at the given URL.
     */
    @Override
    public void onActionFailed(PollingAction action, String url)
    {
        ConversationActivity.startAction(activity, url);
    }

    /**
     * Keeps the polling action, so the activity stays open while it runs.
     */
    @Override
    public void onActionComplete(PollingAction action)
    {
        ConversationActivity.pollingAction = action;
    }

    /**
     * Shows the new wait message.
     */
    @Override
    public void onError(final String message)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.setMessage(message);
            }
        });
    }

    /**
     * Only records the URL at which the conversation continues. It is started by showStep or
     * onActivityResult once the current step is done.
     */
    @Override
    public void onWarning(String url)
    {
        ConversationActivity.pendingAction = url;
    }
}
