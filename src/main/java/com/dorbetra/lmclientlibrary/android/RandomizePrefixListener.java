package com.dorbetra.lmclientlibrary.android;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Randomize button of the prefix dialog: gives the property a random value that starts with the
 * entered prefix.
 */
final class RandomizePrefixListener implements DialogInterface.OnClickListener
{
    private DevIdentityActivity$View$PropertyView propertyView;
    private EditText prefixField;

    RandomizePrefixListener(DevIdentityActivity$View$PropertyView propertyView, EditText prefixField)
    {
        this.propertyView = propertyView;
        this.prefixField = prefixField;
    }

    /**
     * A prefix the property rejects is reported as an error and the value stays as it was.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        IdentityProperty property = this.propertyView.getProperty();
        try
        {
            property.setValue(this.prefixField.getText().toString(), this.propertyView.getContext());
            this.propertyView.refreshValue();
            this.propertyView.parentView.activity.logger.showInfo(property.getLabel() + " is now " + property.getValue(this.propertyView.getContext()));
        }
        catch (IllegalArgumentException e)
        {
            this.propertyView.parentView.activity.logger.showError("Error: " + e.getMessage());
        }
    }
}
