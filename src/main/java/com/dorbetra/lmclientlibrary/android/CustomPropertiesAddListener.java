package com.dorbetra.lmclientlibrary.android;

import android.view.View;

/**
 * Clear button of the custom properties: forwards the click to clearProperties on the owning view.
 */
final class CustomPropertiesAddListener implements View.OnClickListener
{
    private DevIdentityActivity$View$CustomClientContextPropertiesView propertiesView;

    CustomPropertiesAddListener(DevIdentityActivity$View$CustomClientContextPropertiesView propertiesView)
    {
        this.propertiesView = propertiesView;
    }

    @Override
    public void onClick(View c)
    {
        DevIdentityActivity$View$CustomClientContextPropertiesView.clearProperties(this.propertiesView);
    }
}
