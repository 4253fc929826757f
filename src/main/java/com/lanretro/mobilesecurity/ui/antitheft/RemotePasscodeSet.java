/*
 * Lets the user enter and confirm a passcode, then saves it to WipeLockPrefs for the command
 * chosen by mode and moves on to SetupTrustedBuddies. The submit and cancel buttons run the
 * listeners below. Back, and whatever calls clearSettings, resets that mode's settings and returns
 * to RemoteInitialSetup. Mode 3, the default when no "type" extra is given, sets every code to the
 * same passcode.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.RemoteLocator;
import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;

public class RemotePasscodeSet extends RemoteSettingBase {
	private final int typePasscode = 0;
	private final int typeSecondary = 1;
	private final int typeThird = 2;
	private final int typeFourth = 3;
	/**
	 * String.matches tests the whole string, so the passcode must be one or more letters or
	 * digits, with no spaces or symbols.
	 */
	private final String passcodePattern = "[0-9A-Za-z]+";

	/**
	 * Clears settings only when the remote-wipe setting is not unset, but it always opens
	 * RemoteInitialSetup and finishes this screen.
	 */
	final void clearSettings(){
		if( !WipeLockPrefs.isRemoteWipeUnset(this)){
			switch(mode){
			case 0:
				WipeLockPrefs.setRemoteLock(this, "");
				WipeLockPrefs.setLockEnabled(this, false);
				WipeLockPrefs.setSimLockEnabled(this, false);
				break;
			case 1:
				WipeLockPrefs.setRemoteWipe(this, "");
				WipeLockPrefs.setWipeEnabled(this, false);
				break;
			case 2:
				WipeLockPrefs.setUnlockCode(this, "");
				WipeLockPrefs.setLockEnabled(this, false);
				WipeLockPrefs.setSimLockEnabled(this, false);
				break;
			// Mode 3 clears all four codes and all enabled flags, mirroring what savePasscode sets
			// for that mode.
			case 3:
				WipeLockPrefs.setRemoteLocate(this, "");
				WipeLockPrefs.setUnlockCode(this, "");
				WipeLockPrefs.setRemoteWipe(this, "");
				WipeLockPrefs.setRemoteLock(this, "");
				WipeLockPrefs.setLocateEnabled(this, false);
				WipeLockPrefs.setWipeEnabled(this, false);
				WipeLockPrefs.setLockEnabled(this, false);
				WipeLockPrefs.setSimLockEnabled(this, false);
				break;
			}
		}
		Intent tmpIntent = new Intent(RemotePasscodeSet.this, RemoteInitialSetup.class);
		startActivity(tmpIntent);
		finish();
	}
	
	private final View.OnClickListener primaryListener =
		new RemotePasscodeSubmitListener(this);

    @Override
    final public View.OnClickListener getPrimaryListener() {
        return primaryListener;
    }

    private final View.OnClickListener secondaryListener =
		new RemotePasscodeCancelListener(this);

    @Override
    final public View.OnClickListener getSecondaryListener() {
        return secondaryListener;
    }

    /**
     * Checks the passcode against the pattern and the confirmation, saves it for the current mode,
     * and forwards the mode and raw passcode to SetupTrustedBuddies.
     */
    protected final void savePasscode() {
		int error;

		String passcode = passcodeField.getText().toString();
		String confirm = confirmField.getText().toString();

		// Pattern failure is tested first, so "ab c" reports the format warning even when the
		// confirmation matches.
		if (!passcode.matches(passcodePattern)) {
			error = typeFourth;
		} else if(!passcode.equals(confirm)) {
			error = typeSecondary;
		} else {
			// no errors
			error = typePasscode;
		}
		switch(error) {
            case typePasscode:
                // The pattern already rules out whitespace, so trimming leaves the value
                // unchanged.
                String temp = passcodeField.getText().toString().trim();
                switch(mode){
                case 0:
                	WipeLockPrefs.setRemoteLock(this, temp);
                	WipeLockPrefs.setLockEnabled(this, true);
                	WipeLockPrefs.setSimLockEnabled(this, true);
                	break;
                case 1:
                	WipeLockPrefs.setRemoteWipe(this, temp);
                	WipeLockPrefs.setWipeEnabled(this, true);
                	break;
                case 2:
                	WipeLockPrefs.setUnlockCode(this, temp);
                	WipeLockPrefs.setLockEnabled(this, true);
                	WipeLockPrefs.setSimLockEnabled(this, true);
                	break;
                case 3:
                	WipeLockPrefs.setRemoteLocate(this, temp);
                	WipeLockPrefs.setUnlockCode(this, temp);
                	WipeLockPrefs.setRemoteWipe(this, temp);
                	WipeLockPrefs.setRemoteLock(this, temp);
                	// Locate is enabled and reported to telemetry only when location providers are
                	// not disabled; the wipe and lock flags are enabled regardless.
                	if (!RemoteLocator.getInstance().isLocationProvidersDisabled()) {
                		WipeLockPrefs.setLocateEnabled(this, true);
                		TelemetryReporter.recordLocateResult(this, "1");
                	}
                	WipeLockPrefs.setWipeEnabled(this, true);
                	WipeLockPrefs.setLockEnabled(this, true);
                	WipeLockPrefs.setSimLockEnabled(this, true);
                	break;
                }
				// The next screen gets the same mode as "type" and the passcode as "openpasscode".
				Intent intent = new Intent(RemotePasscodeSet.this,
						SetupTrustedBuddies.class);
                intent.putExtra("type", mode);
        		intent.putExtra("openpasscode", passcodeField.getText().toString());
                startActivity(intent);
                finish();
                break;
            case typeSecondary:
                confirmField.setText("");
                Toast.makeText(this, R.string.diff_new_code, Toast.LENGTH_LONG).show();
                break;
            // A pattern failure (error 3) falls to default here: both fields are cleared, focus
            // returns to the passcode field and the format warning is shown.
            case typeThird:
            default:
                confirmField.setText("");
                passcodeField.setText("");
                passcodeField.requestFocus();
                Toast.makeText(this, R.string.warning_digit, Toast.LENGTH_LONG).show();
                break;
           }
	}

	private EditText passcodeField;
	private EditText confirmField;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_code);
        passcodeField = (EditText) findViewById(R.id.passcode);
        confirmField = (EditText) findViewById(R.id.confirm);
		confirmField.setOnKeyListener(new EnterKeyListener(confirmField.getContext()));
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// clearSettings finishes this activity, and the key event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// if Back key pressed, clear any Remote Command Setup settings
				clearSettings();
			}
		return super.onKeyDown(keyCode, event);
	}

}
