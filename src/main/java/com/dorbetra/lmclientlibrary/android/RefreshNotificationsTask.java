package com.dorbetra.lmclientlibrary.android;

/**
 * Posted on the client managers' handler to show the current notifications of the activity.
 */
final class RefreshNotificationsTask implements Runnable
{
    private NotificationsActivity activity;

    RefreshNotificationsTask(NotificationsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        ((NotificationsAdapter) activity.getListAdapter()).reload();
    }
}
