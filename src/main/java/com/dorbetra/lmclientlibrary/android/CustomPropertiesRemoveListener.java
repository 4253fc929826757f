package com.dorbetra.lmclientlibrary.android;

import android.view.View;

/**
 * Remove button for a custom property: forwards the click to removeProperty on the owning view.
 */
final class CustomPropertiesRemoveListener implements View.OnClickListener
{
    private DevIdentityActivity.View.CustomClientContextPropertiesView propertiesView;

    CustomPropertiesRemoveListener(DevIdentityActivity.View.CustomClientContextPropertiesView propertiesView)
    {
        this.propertiesView = propertiesView;
    }


    @Override
    public void onClick(View c)
    {
        DevIdentityActivity.View.CustomClientContextPropertiesView.removeProperty(this.propertiesView);
    }
}
