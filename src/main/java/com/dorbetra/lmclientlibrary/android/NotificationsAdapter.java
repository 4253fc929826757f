package com.dorbetra.lmclientlibrary.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;

import java.util.List;

/**
 * Lists the notifications of the activity's queue, one {@link NotificationActionView} per row.
 */
final class NotificationsAdapter extends BaseAdapter
{
    private NotificationsActivity activity;
    private List notifications;

    NotificationsAdapter(NotificationsActivity activity)
    {
        this.activity = activity;
        this.notifications = activity.queue.getNotifications();
    }

    /**
     * Reads the queue again and redraws the list.
     */
    final void reload()
    {
        notifications = activity.queue.getNotifications();
        notifyDataSetChanged();
    }

    final NotificationAction getNotification(int position)
    {
        return (NotificationAction) notifications.get(position);
    }

    @Override
    public int getCount()
    {
        return notifications.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getNotification(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return new NotificationActionView(activity, getNotification(position));
    }
}
