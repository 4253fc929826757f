package com.dorbetra.lmclientlibrary.android;

import android.view.View;

/**
 * Add button for a custom property: forwards the click to addProperty on the owning view.
 */
final class CustomPropertiesAddListener implements View.OnClickListener
{
    private DevIdentityActivity.View.CustomClientContextPropertiesView propertiesView;

    CustomPropertiesAddListener(DevIdentityActivity.View.CustomClientContextPropertiesView propertiesView)
    {
        this.propertiesView = propertiesView;
    }

    @Override
    public void onClick(View c)
    {
        DevIdentityActivity.View.CustomClientContextPropertiesView.addProperty(this.propertiesView);
    }
}
