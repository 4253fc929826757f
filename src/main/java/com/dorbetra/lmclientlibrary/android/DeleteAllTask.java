package com.dorbetra.lmclientlibrary.android;

import android.app.ProgressDialog;

/**
 * Deletes all notifications on its own thread, then closes the progress dialog, reports the
 * outcome and refreshes the list.
 */
final class DeleteAllTask implements Runnable
{
    final NotificationsActivity activity;
    private final ProgressDialog dialog;

    DeleteAllTask(NotificationsActivity activity, ProgressDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        boolean deleted = activity.queue.clearAll();

        // Dialog.dismiss may be called from any thread.
        dialog.dismiss();

        if (deleted)
        {
            activity.managers.post2(new DeleteAllSuccessRunnable(this));
        }
        else
        {
            activity.managers.post2(new DeleteAllFailureRunnable(this));
        }

        NotificationsActivity.postRefresh(activity);
    }
}
