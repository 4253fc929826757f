package com.dorbetra.lmclientlibrary.android;

import android.view.View;

/**
 * Save button of the custom properties: forwards the click to saveProperties on the owning view.
 */
final class CustomPropertiesRemoveListener implements View.OnClickListener
{
    private DevIdentityActivity$View$CustomClientContextPropertiesView propertiesView;

    CustomPropertiesRemoveListener(DevIdentityActivity$View$CustomClientContextPropertiesView propertiesView)
    {
        this.propertiesView = propertiesView;
    }


    @Override
    public void onClick(View c)
    {
        DevIdentityActivity$View$CustomClientContextPropertiesView.saveProperties(this.propertiesView);
    }
}
