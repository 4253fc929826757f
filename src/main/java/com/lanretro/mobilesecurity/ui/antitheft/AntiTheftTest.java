/*
 * Lets the user try an anti-theft command on the phone itself. The typed text is checked with
 * AntiTheftCommandHandler.isPasscodeSms against the passcode from the intent, and a success or
 * failure dialog follows. The screen also shows the device's own line number when the telephony
 * service reports one. Back returns to AntiTheftSetSuccess with the same passcode and buddies.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;

import java.util.ArrayList;

public class AntiTheftTest extends RemoteSettingBase {

	private TextView statusText;
	private Button submitButton;
	EditText passcodeInput;
	String passcode;
	ArrayList buddies;
	
	@Override
	public final View.OnClickListener getPrimaryListener() {
		return submitClickListener;
	}
		
	@Override
	public final View.OnClickListener getSecondaryListener() {
		return cancelClickListener;
	}
	
	private final View.OnClickListener submitClickListener = new TestButtonListener(this);

	private final View.OnClickListener cancelClickListener = new ReturnToMainListener(this);
	
	/**
	 * getLine1Number can return null or an empty string, which onCreate checks with
	 * TextUtils.isEmpty.
	 */
	private static String getPhoneNumber(Context context) {
        TelephonyManager telmon = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telmon.getLine1Number();
    }

	/**
	 * Checks the entered command and shows the matching result dialog.
	 */
	static void verifyPasscode(AntiTheftTest test) {
		if (AntiTheftCommandHandler.isPasscodeSms(test, test.passcodeInput.getText().toString(), test.passcode)) {
			// The command word is taken only when the trimmed text splits into exactly two parts.
			// "lock 1234" gives "lock", while "1234", or "lock  1234" with two spaces, gives null.
			String[] parts = test.passcodeInput.getText().toString().trim().split(" ");
			String command;
			if (parts.length != 2) {
				command = null;
			} else {
				command = parts[0];
			}
			// The success dialog receives that command word, which may be null.
			TestSuccessDialog.create(test, command).show();
			return;
		}
		TestFailureDialog.create(test).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anti_theft_test);
		passcode = getIntent().getStringExtra("openpasscode");
		buddies = (ArrayList) getIntent().getExtras().getSerializable("Current Buddies");
		
		passcodeInput = (EditText) findViewById(R.id.anti_theft_test_passcodeview);

	    // The key listener is built from the EditText's own context.
	    passcodeInput.setOnKeyListener(
	            new EnterKeyListener(passcodeInput.getContext()));
		statusText = (TextView) findViewById(R.id.anti_theft_test_statustext);
		String number = getPhoneNumber(this);
		if (!TextUtils.isEmpty(number)) {
		    statusText.setText(getString(R.string.anti_theft_test_status_text) + getPhoneNumber(this));
		} else {
		    Log.d("RemoteWipeLockTest", "phone number is null");
		}
		this.submitButton = (Button) findViewById(R.id.anti_theft_test_submit_button);
		// The button uses the same listener instance that getPrimaryListener returns.
		this.submitButton.setOnClickListener(submitClickListener);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The intent carries the passcode and buddies that AntiTheftSetSuccess reads in
			// onCreate. This screen then finishes, and the key event still goes to super.
			Intent intent = new Intent(this, AntiTheftSetSuccess.class);
			intent.putExtra("openpasscode", passcode);
			intent.putExtra("Current Buddies", buddies);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
