package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.Dialog;
import android.content.DialogInterface;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

/**
 * Tells the user that the tested text is no valid command with the passcode.
 */
final class TestFailureDialog
{

        static Dialog create(AntiTheftTest test)
        {
                ThemedAlertDialog dialog = new ThemedAlertDialog(test, R.style.AppTheme);
                dialog.setTitle(R.string.anti_theft_test_failure_title);
                dialog.setMessage(test.getText(R.string.anti_theft_test_failure_message));
                dialog.setCancelable(true);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, test.getText(R.string.ok),
                        (DialogInterface.OnClickListener) null);
                return dialog;
        }
}
