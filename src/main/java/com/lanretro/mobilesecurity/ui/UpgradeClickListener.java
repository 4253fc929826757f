/*
 * Click listener for MainScreen's upgrade button that opens PremFuncInfoScreen with UPGRADE_PATH
 * set to "1".
 */
package com.lanretro.mobilesecurity.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.freemium.PremFuncInfoScreen;

final class UpgradeClickListener implements OnClickListener {
    private MainScreen screen;

    UpgradeClickListener(MainScreen screen) {
        this.screen = screen;
    }

    public final void onClick(View view) {
        // The level is read again on every click, not when the listener was attached. If it is no
        // longer 2 by then, the click does nothing.
        if (LicenseSettings.getLevelFor(this.screen,
                0) ==
                2) {
            Intent intent =
                    new Intent(this.screen, PremFuncInfoScreen.class);
            intent.putExtra("UPGRADE_PATH",
                    "1");
            this.screen.startActivity(intent);
        }
    }
}
