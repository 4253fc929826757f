/*
 * Click listener that asks the license checker to show its expiry dialog on the
 * PremFuncInfoScreen, passing an UpgradeCompleteTask bound to that screen.
 */
package com.lanretro.mobilesecurity.ui.freemium;

import android.view.View;

import com.lanretro.mobilesecurity.license.LicenseSettings;

final class PurchaseClickListener implements View.OnClickListener {
    private PremFuncInfoScreen screen;

    PurchaseClickListener(PremFuncInfoScreen screen) {
        this.screen = screen;
    }

	@Override
    public final void onClick(View v) {
		LicenseSettings.getLicenseChecker(screen).showExpiryDialog(screen, new UpgradeCompleteTask(screen));
    }
}
