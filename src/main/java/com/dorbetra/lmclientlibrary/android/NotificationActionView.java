/*
 * Vertical layout that shows one notification action as a bold posting time above its message
 * text; the time is formatted through Translations with the notifications activity as context.
 */
package com.dorbetra.lmclientlibrary.android;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;

import unnamed.Translations;

final class NotificationActionView extends LinearLayout
{
    private NotificationsActivity activity;

    private final TextView timeView;
    private final TextView messageView;

    public NotificationActionView(NotificationsActivity activity, NotificationAction action) 
    {
        super(activity);

        this.activity = activity;
        
        timeView    = new TextView(activity);
        messageView = new TextView(activity);
        
        setOrientation(VERTICAL);
  
        timeView.setTypeface(Typeface.DEFAULT_BOLD);

        addView(timeView);
        addView(messageView);
        
        // Both texts are set once from the action, so the view does not follow later changes to
        // it.
        timeView.setText(Translations.formatDateTime(this.activity, action.getPostingTime()));
        messageView.setText(action.getMessage());
    }
}
