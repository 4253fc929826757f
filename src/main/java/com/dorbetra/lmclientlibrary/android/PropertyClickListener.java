package com.dorbetra.lmclientlibrary.android;

import android.view.View;

/**
 * A click on the value field opens the property row's context menu.
 */
final class PropertyClickListener implements View.OnClickListener
{
    private DevIdentityActivity$View$PropertyView propertyView;

    PropertyClickListener(DevIdentityActivity$View$PropertyView propertyView)
    {
        this.propertyView = propertyView;
    }

    @Override
    public void onClick(View c)
    {
        this.propertyView.parentView.activity.openContextMenu(this.propertyView);
    }
}
