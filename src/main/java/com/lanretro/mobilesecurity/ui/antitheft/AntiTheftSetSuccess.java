/*
 * Confirmation screen shown after anti-theft setup. It lists the locate, wipe and lock commands,
 * each formed by a prefix plus the passcode from the openpasscode extra. It keeps the passcode and
 * the Current Buddies list from its intent so that Back can reopen buddy setup with them. Its
 * edit-settings button and its secondary listener hand control to other listener classes.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;

import java.util.ArrayList;

public class AntiTheftSetSuccess extends RemoteSettingBase {

	private TextView locateText;
	private TextView wipeText;
	private TextView lockText;
	private final String locatePrefix = "locate ";
	private final String wipePrefix = "wipe ";
	private final String lockPrefix = "lock ";
	private View doneButton;
	String passcode;
	ArrayList buddies;
	
	@Override
	public final View.OnClickListener getPrimaryListener() {
		// Returns null, so this screen supplies no primary listener.
		return null;
	}
	
	@Override
	public final View.OnClickListener getSecondaryListener() {
		return continueClickListener;
	}

	private final View.OnClickListener continueClickListener = new SetSuccessContinueListener(this);
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anti_theft_set_success);
		passcode = getIntent().getStringExtra("openpasscode");
		// Requires the launching intent to carry extras. The list is read back as a Serializable
		// under the Current Buddies key.
		buddies = (ArrayList) getIntent().getExtras().getSerializable("Current Buddies");
		
		doneButton = findViewById(R.id.anti_theft_editsettings_button);
		doneButton.setOnClickListener(new EditSettingsListener(this));
		
		locateText = (TextView) findViewById(R.id.anti_theft_set_success_locatetext);
		wipeText = (TextView) findViewById(R.id.anti_theft_set_success_wipetext);
		lockText = (TextView) findViewById(R.id.anti_theft_set_success_lockingtext);
		
		// Each line is a prefix plus the passcode; with passcode 1234 the three texts read locate
		// 1234, wipe 1234 and lock 1234.
		StringBuffer displayedText = new StringBuffer(locatePrefix);
		displayedText.append(passcode);
		locateText.setText(displayedText.toString());
		displayedText = new StringBuffer(wipePrefix);
		displayedText.append(passcode);
		wipeText.setText(displayedText.toString());
		displayedText = new StringBuffer(lockPrefix);
		displayedText.append(passcode);
		lockText.setText(displayedText.toString());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens buddy setup with the same passcode, buddies and mode, then finishes this screen.
		// The key event still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(AntiTheftSetSuccess.this, SetupTrustedBuddies.class);
			intent.putExtra("openpasscode", passcode);
			intent.putExtra("Current Buddies", buddies);
			intent.putExtra("type", mode);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
