/*
 * Confirm listener for a text dialog: on click it hands the input field's current text to the
 * activity's startConversationAt.
 */
package com.dorbetra.lmclientlibrary.android;

import android.content.DialogInterface;
import android.widget.EditText;

final class ConfirmTextClickListener implements DialogInterface.OnClickListener
{
    private ManageLicenseActivity activity;
    private EditText textInput;

    ConfirmTextClickListener(ManageLicenseActivity activity, EditText textInput)
    {
        this.activity = activity;
        this.textInput = textInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        // The text is read at click time, so the user's last edit is the one used.
        ManageLicenseActivity.startConversationAt(this.activity, this.textInput.getText( ).toString());
    }
}
