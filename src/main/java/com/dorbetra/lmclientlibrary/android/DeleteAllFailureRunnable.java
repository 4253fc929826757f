/*
 * Runnable that shows the translated message that unread notifications couldn't be deleted,
 * through showError on the managers of the delete task's activity.
 */
package com.dorbetra.lmclientlibrary.android;

import unnamed.Translations;

final class DeleteAllFailureRunnable implements Runnable
{
    private DeleteAllTask deleter;

    DeleteAllFailureRunnable(DeleteAllTask deleter)
    {
        this.deleter = deleter;
    }

    @Override
    public void run()
    {
        this.deleter.activity.managers.showError(Translations.translate(this.deleter.activity, "notifications_could_not_delete_all|Your unread notifications couldn't be deleted."));
    }
}
