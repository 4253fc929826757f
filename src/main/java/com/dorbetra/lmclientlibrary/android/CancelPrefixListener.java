package com.dorbetra.lmclientlibrary.android;

import android.content.DialogInterface;

final class CancelPrefixListener implements DialogInterface.OnClickListener
{
    private DevIdentityActivity$View$PropertyView propertyView;

    CancelPrefixListener(DevIdentityActivity$View$PropertyView propertyView)
    {
        this.propertyView = propertyView;
    }

    /**
     * Does nothing beyond what the dialog itself does on a button press.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
