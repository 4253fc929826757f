package com.dorbetra.lmclientlibrary.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only onTextChanged reacts, and it calls enableSave on every single edit. The other two
 * callbacks are empty.
 */
final class CustomPropertiesTextWatcher implements TextWatcher
{
    private DevIdentityActivity$View$CustomClientContextPropertiesView propertiesView;

    CustomPropertiesTextWatcher(DevIdentityActivity$View$CustomClientContextPropertiesView propertiesView)
    {
        this.propertiesView = propertiesView;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int i, int i1, int i2)
    {
    }

    @Override
    public void onTextChanged(CharSequence cs, int i, int i1, int i2)
    {
        DevIdentityActivity$View$CustomClientContextPropertiesView.enableSave(this.propertiesView);
    }
}
