/*
 * Validates the passcode dialog's two fields and, on success, stores the passcode and switches the
 * protections on. case_var encodes the outcome: 2 when the passcode is not one or more ASCII
 * letters or digits, 1 when the confirmation differs, and 0 for a valid match.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Context;
import android.widget.Toast;

import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

final class PasscodeSubmitListener implements android.view.View.OnClickListener
{

        public final void onClick(android.view.View v)
        {
                String whitespaceExp = "[0-9A-Za-z]+";
                String passcode = PasscodeDialogFactory.passcodeField.getText().toString();
                String confirmation = PasscodeDialogFactory.confirmField.getText().toString();
        		int case_var;
        		// Examples: an empty string or "abc 1" gives 2; "abc1" with confirmation "abc2"
        		// gives 1; "abc1" twice gives 0.
        		if (!passcode.matches(whitespaceExp)) {
				case_var = 2;
			} else if(!passcode.equals(confirmation)) {
				case_var = 1;
			} else {
				case_var = 0;
			}
			
			switch(case_var) {
                case 0: 
                    Context ctx = dialog.getContext();
                    // The pattern admits no whitespace, so trim leaves the value unchanged here.
                    String passcode2 = PasscodeDialogFactory.passcodeField.getText().toString().trim();
                    // The same value is saved as the remote locate, unlock, remote wipe and remote
                    // lock codes, and the lock, wipe and SIM lock flags are enabled before the
                    // dialog closes.
                    WipeLockPrefs.setRemoteLocate(ctx, passcode2);
                    WipeLockPrefs.setUnlockCode(ctx, passcode2);
                    WipeLockPrefs.setRemoteWipe(ctx, passcode2);
                    WipeLockPrefs.setRemoteLock(ctx, passcode2);
                    WipeLockPrefs.setLockEnabled(ctx, true);
                    WipeLockPrefs.setWipeEnabled(ctx, true);
                    WipeLockPrefs.setLockEnabled(ctx, true);
                    WipeLockPrefs.setSimLockEnabled(ctx, true);
                    dialog.dismiss();
                                  break;

                case 1: // '\001'
                    Toast.makeText(dialog.getContext(), 0x7f060127, Toast.LENGTH_LONG).show();
                        // Only the confirmation is cleared, so the accepted passcode stays for
                        // another try.
                        PasscodeDialogFactory.confirmField.setText("");
                        break;
                default:
                        Toast.makeText(dialog.getContext(), 0x7f060126, Toast.LENGTH_LONG).show();
                        // Both fields are cleared because the passcode itself failed the pattern.
                        PasscodeDialogFactory.passcodeField.setText("");
                        PasscodeDialogFactory.confirmField.setText("");
                        break;
                }
        }

        PasscodeSubmitListener(ThemedAlertDialog dialog)
        {
                super();
                this.dialog = dialog;
        }

        private ThemedAlertDialog dialog;
}
