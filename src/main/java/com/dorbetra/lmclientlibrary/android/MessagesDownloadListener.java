/*
 * Callback that, on completion, shows a fixed untranslated message saying that messages were
 * downloaded, through showError on the activity's managers.
 */
package com.dorbetra.lmclientlibrary.android;

import unnamed.Callback;

final class MessagesDownloadListener implements Callback
{
    private ManageLicenseActivity activity;

    MessagesDownloadListener(ManageLicenseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete()
    {
        this.activity.managers.showError("Messages downloaded successfully.");
    }
}
