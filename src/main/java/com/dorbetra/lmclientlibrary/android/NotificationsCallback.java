package com.dorbetra.lmclientlibrary.android;

import unnamed.ActivityCallback;

final class NotificationsCallback implements ActivityCallback
{
    private NotificationsActivity activity;

    /**
     * Ties a dialog prompt to the notifications activity.
     */
    NotificationsCallback(NotificationsActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Refreshes the notifications activity.
     */
    @Override
    public void onAction() {
        NotificationsActivity.postRefresh(activity);
    }

    /**
     * A prompt is allowed only while the notifications list is not shown.
     */
    @Override
    public boolean isDismissable() {
        return !activity.visible;
    }

}
