/*
 * Dialog confirm listener that reads a key and a value from two input fields, dismisses the dialog
 * and asks the license management activity to change the distribution with them.
 */
package com.dorbetra.lmclientlibrary.android;

import android.content.DialogInterface;
import android.widget.EditText;

final class LicenseFieldsConfirmListener implements DialogInterface.OnClickListener
{
    private ManageLicenseActivity activity;
    private EditText keyInput;
    private EditText valueInput;

    LicenseFieldsConfirmListener(ManageLicenseActivity activity, EditText keyInput, EditText valueInput)
    {
        this.activity   = activity;
        this.keyInput   = keyInput;
        this.valueInput = valueInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        final String key   = this.keyInput.getText( ).toString();
        final String value = this.valueInput.getText( ).toString();

        // Both texts are read before the dialog is dismissed.
        dialog.dismiss();

        ManageLicenseActivity.changeDistribution(this.activity, key, value);
    }
}
