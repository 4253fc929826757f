package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.Dialog;
import android.content.DialogInterface;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

/**
 * Tells the user that the tested command and passcode are right.
 */
final class TestSuccessDialog
{

        static Dialog create(AntiTheftTest test, String command)
        {
                ThemedAlertDialog dialog = new ThemedAlertDialog(test, R.style.AppTheme);
                dialog.setTitle(R.string.anti_theft_test_success_title);
                dialog.setMessage(test.getString(R.string.anti_theft_test_success_message, command));
                dialog.setCancelable(true);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, test.getText(R.string.ok),
                        (DialogInterface.OnClickListener) null);
                return dialog;
        }
}
