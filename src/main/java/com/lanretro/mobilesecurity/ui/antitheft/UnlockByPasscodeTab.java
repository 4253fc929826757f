package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.antitheft.EmergencyCallState;
import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.service.LockService;

/**
 * Lock screen tab for unlocking with the unlock code. The status line shows why the phone is
 * locked. Wrong codes are counted; with security wipe on, the phone data is wiped
 * (PasscodeUnlockTask) once the count reaches maxTries. The emergency button opens the
 * emergency dialer.
 */
public class UnlockByPasscodeTab extends Activity {

	// wrong unlock codes allowed before a security wipe
	private static final int maxTries = 5;

	TextView statusView;
	private EditText passcodeInput;
	private Button unlockButton;
	private Button emergencyButton;

	private final View.OnClickListener unlockListener = new View.OnClickListener() {
		public void onClick(View v) {
			checkPasscode();
		}
	};

	private final View.OnClickListener emergencyListener = new View.OnClickListener() {
		public void onClick(View v) {
			EmergencyCallState.startEmergencyDialer(UnlockByPasscodeTab.this);
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.unlock_by_passcode);
		statusView = (TextView) findViewById(R.id.unlock_status);
		passcodeInput = (EditText) findViewById(R.id.unlock_passcode_input);
		passcodeInput.setOnKeyListener(new EnterKeyListener(this));
		unlockButton = (Button) findViewById(R.id.unlock_button);
		unlockButton.setOnClickListener(unlockListener);
		emergencyButton = (Button) findViewById(R.id.emergency_call_button);
		emergencyButton.setOnClickListener(emergencyListener);
		statusView.setText(WipeLockPrefs.getPhoneLockReason(this));
	}

	/**
	 * The stored unlock code is the SHA-1 hex of the code, so the entered text is hashed before
	 * the two are compared.
	 */
	private void checkPasscode() {
		String passcode = passcodeInput.getText().toString();
		passcodeInput.setText("");
		String unlockCode = WipeLockPrefs.getUnlockCode(this);
		boolean matches;
		try {
			matches = (unlockCode.length() != 0)
					&& unlockCode.equalsIgnoreCase(SystemUtils.sha1Hex(passcode));
		} catch (Exception e) {
			matches = false;
		}

		if (matches) {
			AntiTheftCommandHandler.setPasscodeTryCount(this, 0);
			unlock();
			return;
		}

		int count = AntiTheftCommandHandler.getPasscodeTryCount(this) + 1;
		AntiTheftCommandHandler.setPasscodeTryCount(this, count);
		Toast.makeText(this, R.string.passcode_wrong, Toast.LENGTH_SHORT).show();
		if (count >= maxTries && WipeLockPrefs.isSecurityWipeEnabled(this)
				&& !WipeLockPrefs.isPhoneWiped(this)) {
			new PasscodeUnlockTask(this).execute();
		}
	}

	/**
	 * Same steps as the remote unlock: the lock flags are cleared, the current SIM becomes the new
	 * baseline, the lock service stops and the lock screen closes.
	 */
	private void unlock() {
		WipeLockPrefs.setPhoneLocked(this, false);
		WipeLockPrefs.setPhoneWiped(this, false);
		WipeLockPrefs.clearLockInProgress(false);
		WipeLockPrefs.startImsiSync(this);
		LockService.unlock(this);
		if (getParent() != null) {
			getParent().finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// System keys are swallowed, as on the other lock screen tab.
		if (event.isSystem()) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
