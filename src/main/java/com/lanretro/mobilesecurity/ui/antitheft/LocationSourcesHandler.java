package com.lanretro.mobilesecurity.ui.antitheft;

import android.os.Handler;
import android.os.Message;

/**
 * Handles messages for the TurnOnLocationSources activity.
 */
final class LocationSourcesHandler extends Handler
{
    /**
     * Reference to TurnOnLocationSources activity.
     */
    private TurnOnLocationSources sources;

    /**
     * Constructor.
     * 
     * @param sources Reference to TurnOnLocationSources activity
     */
    LocationSourcesHandler(TurnOnLocationSources sources)
    {
        this.sources = sources;
    }

    /**
     * Handles messages sent to the activity.
     * 
     * @param message Message to handle
     */
    @Override
    public final void handleMessage(final Message message)
    {
        // Only message code 1 tears the screen down; any other code is ignored here and just
        // handed on to the base Handler.
        switch (message.what)
        {
            case 1:
                // Close the started activity, stop observing and finish.
                sources.finishActivity(1);
                // The observer is unregistered before finish() so provider changes stop reaching
                // this activity once it closes.
                sources.providerCursor
                        .unregisterContentObserver(sources.providerObserver);
                sources.finish();
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }
}
