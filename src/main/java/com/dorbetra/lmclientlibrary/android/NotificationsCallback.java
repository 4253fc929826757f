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
        NotificationsActivity.refresh(activity);
    }

    /**
     * The prompt can be dismissed only once the activity is no longer loading.
     */
    @Override
    public boolean isDismissable() {
        return !activity.loading;
    }

}
