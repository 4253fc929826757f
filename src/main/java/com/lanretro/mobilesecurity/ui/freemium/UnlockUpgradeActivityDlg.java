package com.lanretro.mobilesecurity.ui.freemium;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.lanretro.mobilesecurity.R;

/**
 * Screen offering an upgrade. A tap on the button opens the premium
 * function info screen.
 */

public class UnlockUpgradeActivityDlg extends Activity {
	private static Button unlockButton;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_upgrade_dialog);
        unlockButton = (Button) findViewById(R.id.btn_unlock_upgrade);

		UpgradeClickListener upgradeClickListener = new UpgradeClickListener(this);
		unlockButton.setOnClickListener(upgradeClickListener);

    }

}
