/*
 * Dialog button listener that dismisses the dialog whose button was pressed and takes no other
 * action.
 */
package com.dorbetra.lmclientlibrary.android;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
    private ManageLicenseActivity activity;

    DismissClickListener(ManageLicenseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        dialog.dismiss();
    }
}
