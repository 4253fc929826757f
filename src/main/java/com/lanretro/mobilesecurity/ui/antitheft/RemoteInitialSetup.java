package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;

/**
 * Entry screen whose own button opens passcode setup; neither shared button gets a listener.
 */
public class RemoteInitialSetup extends RemoteSettingBase{
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trustbuddiesinitialsetup);
        setupButton = findViewById(R.id.btn_start_trustbuddies);
        setupButton.setOnClickListener(new OpenPasscodeSetListener(this));
    }

    private View setupButton;

    @Override
    final public View.OnClickListener getPrimaryListener() {
        return null;
    }

    @Override
    final public View.OnClickListener getSecondaryListener() {
        return null;
    }

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back pressed: clear the buddy settings and the stored buddies list
			Context context = getApplicationContext();
			// Back clears the buddy preferences and deletes the "buddies" file before finishing.
			// The key is still passed to super.
			WipeLockPrefs.setBuddy(context, "");
			WipeLockPrefs.setBuddyEnabledName(context, "");
			WipeLockPrefs.setAllBuddies(context, null);
			context.deleteFile("buddies");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
