/*
 * Horizontal, centered row with a progress bar beside a localized wait message, built for a
 * conversation activity; getMessageView lets callers change the text later.
 */
package com.dorbetra.lmclientlibrary.android;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ConversationWaitView extends LinearLayout
{
    private ConversationActivity activity;

    private final ProgressBar progressBar;
    private final TextView messageView;

    public ConversationWaitView(ConversationActivity activity)
    {
        super(activity);

        this.activity = activity;

        this.progressBar = new ProgressBar(activity);
        this.messageView = new TextView(activity);


        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setPadding(10, 10, 10, 10);

        addView(progressBar);
        addView(messageView);

        this.messageView.setText(this.activity.localize("common_please_wait|Please wait..."));
        // A left padding of 10 keeps the text from touching the progress bar.
        this.messageView.setPadding(10, 0, 0, 0);
    }

    public TextView getMessageView()
    {
        return this.messageView;
    }
}
