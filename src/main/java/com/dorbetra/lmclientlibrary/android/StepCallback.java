package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;

import unnamed.ClientManagers;
import unnamed.DateSyncRequest;
import unnamed.ErrorNotifier;
import unnamed.HttpExchange;

/**
 * Receives the conversation step sent by the server and hands it over to its
 * {@link ConversationActivity}.
 */
final class StepCallback extends DateSyncRequest
{
    private ConversationActivity activity;
    private long requestTime;

    StepCallback(ConversationActivity activity, ClientManagers managers, long requestTime)
    {
        super(managers);
        this.activity = activity;
        this.requestTime = requestTime;
    }

    /**
     * A step that arrives for a superseded conversation is dropped. The client state (cookies) is
     * kept for the next step, and the step is shown on the UI thread.
     */
    @Override
    protected void onSuccess(HttpExchange exchange)
    {
        if (ConversationActivity.isCurrent(activity))
        {
            ConversationActivity.logStepReceived(activity, ConversationActivity.progressTracker, 30400);
            ConversationActivity.clientState = exchange.getClient().saveState();
            ConversationActivity.clearCurrentStep(activity, null);
            final ConversationStep step = (ConversationStep) exchange.getHandler().getPayload();
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ConversationActivity.showStep(activity, step);
                }
            });
        }
    }

    /**
     * Reports the error to the progress tracker and closes the conversation.
     */
    @Override
    public void onError(Exception exception)
    {
        super.onError(exception);
        new ErrorNotifier(ConversationActivity.activityName, ConversationActivity.progressTracker).handle(exception);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
