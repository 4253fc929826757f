package com.dorbetra.lmclientlibrary.android;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.Translations;

/**
 * The content of the notifications screen: a title, the list and the text shown when the list is
 * empty. The list and the empty text carry the ids ListActivity looks for.
 */
final class NotificationsLayout extends LinearLayout
{
    private NotificationsActivity activity;

    private final TextView titleView;
    private final ListView listView;
    private final TextView emptyView;

    public NotificationsLayout(NotificationsActivity activity)
    {
        super(activity);

        this.activity = activity;

        titleView = new TextView(activity);
        listView  = new ListView(activity);
        emptyView = new TextView(activity);

        setOrientation(VERTICAL);
        setPadding(10, 10, 10, 10);

        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(0, 0, 0, 10);
        titleView.setText(Translations.translate(activity, "notifications_title|Notifications"));

        listView.setId(android.R.id.list);
        emptyView.setId(android.R.id.empty);
        emptyView.setText(Translations.translate(activity, "notifications_empty|There are no notifications."));

        addView(titleView);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(emptyView);
    }
}
