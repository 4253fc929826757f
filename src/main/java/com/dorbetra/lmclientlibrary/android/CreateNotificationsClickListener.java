/*
 * Dialog listener that validates a typed notification count and, when it lies between 1 and 1000,
 * passes it to the notifications manager's sendStatus.
 */
package com.dorbetra.lmclientlibrary.android;

import android.content.DialogInterface;
import android.widget.EditText;

final class CreateNotificationsClickListener implements DialogInterface.OnClickListener
{
    private ManageLicenseActivity activity;
    private EditText countInput;

    CreateNotificationsClickListener(ManageLicenseActivity activity, EditText countInput) 
    {
        this.activity = activity;
        this.countInput = countInput;
    }

    @Override
    public void onClick(DialogInterface di, int i) 
    {
        final String maxCountStr = countInput.getText().toString();

        try
        {
            // Empty, non-numeric or out-of-int-range text, e.g. "abc" or "", throws
            // NumberFormatException, which the catch below turns into an error message.
            final int maxCountVal = Integer.parseInt(maxCountStr);

            // Zero and negatives, e.g. -5, get an info message; 1001 and above get an error, so
            // only 1 to 1000 reach sendStatus.
            if (maxCountVal <= 0)
            {
                activity.managers.showInfo("You must enter an integer greater than zero.");
            }
            else if (maxCountVal > 1000)
            {
                activity.managers.showError("You do not want to create that many notifications.");
            }
            else
            {
                activity.managers.getNotifications().sendStatus(maxCountVal);
            }
        }
        catch (Exception ex)
        {
            activity.managers.showError(maxCountStr + " is not a positive integer.");
        }
    }
}
