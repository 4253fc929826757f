/*
 * Runnable that shows the translated message that all notifications were deleted, through
 * showError on the managers of the delete task's activity.
 */
package com.dorbetra.lmclientlibrary.android;

import unnamed.Translations;

final class DeleteAllSuccessRunnable implements Runnable
{
    private DeleteAllTask deleter;

    DeleteAllSuccessRunnable(DeleteAllTask deleter)
    {
        this.deleter = deleter;
    }

    @Override
    public void run()
    {
        this.deleter.activity.managers.showError(Translations.translate(this.deleter.activity, "notifications_deleted_all|All notifications were successfully deleted."));
    }
}
