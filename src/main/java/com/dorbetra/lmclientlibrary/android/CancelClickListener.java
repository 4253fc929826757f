/*
 * Dialog button listener whose onClick is empty, so pressing its button runs no code of its own.
 */
package com.dorbetra.lmclientlibrary.android;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    private ManageLicenseActivity activity;

    CancelClickListener(ManageLicenseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
    }
}
