/*
 * Checks the passcode typed into the entry dialog against the stored remote lock value. A match
 * hides the keyboard, opens AntiTheftMain, closes the dialog and clears the input. A mismatch
 * records a telemetry event, clears the input and shows a toast.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;
import com.lanretro.mobilesecurity.common.SystemUtils;

final class PasscodeVerifyListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
                String passcode = PasscodeEntryDialogFactory.buddyNameInput.getText().toString();
                try
                {
                    // the stored value is compared with the hash of the entered passcode
                    String lock = WipeLockPrefs.getRemoteLock(dialog.getContext());
                    if (lock.equalsIgnoreCase(SystemUtils.sha1Hex(passcode)))
                    {
                            ((InputMethodManager)PasscodeEntryDialogFactory.dialogContext.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                            PasscodeEntryDialogFactory.dialogContext.startActivity(new Intent(PasscodeEntryDialogFactory.dialogContext, AntiTheftMain.class));
                            dialog.dismiss();
                            PasscodeEntryDialogFactory.buddyNameInput.setText("");
                    } else{
                    	// Each failed attempt is recorded, and the dialog stays open for another
                    	// try.
                    	TelemetryReporter.recordWipeLock(dialog.getContext());
                            PasscodeEntryDialogFactory.buddyNameInput.setText("");
                            Toast.makeText(dialog.getContext(), 0x7f060123, Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception e)
                {
                        // Any exception, such as a NullPointerException when getRemoteLock returns
                        // null, ends the click with the dialog open and the input untouched.
                        return;
                }
        }
        
        PasscodeVerifyListener(ThemedAlertDialog dialog)
        {
                super();
                this.dialog = dialog;
        }

        private ThemedAlertDialog dialog;
}
