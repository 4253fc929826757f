/*
 * Click listener that opens PremFuncInfoScreen with UPGRADE_PATH set to 4, which that screen
 * stores in upgradePath. It then finishes the upgrade dialog so the dialog does not stay behind
 * the new screen.
 */
package com.lanretro.mobilesecurity.ui.freemium;

import android.content.Intent;
import android.view.View;

final class UpgradeClickListener implements View.OnClickListener {
    private UnlockUpgradeActivityDlg dialog;

    UpgradeClickListener(UnlockUpgradeActivityDlg dialog) {
        this.dialog = dialog;
    }

	@Override
    public final void onClick(View v) {
        Intent intent = new Intent(dialog, PremFuncInfoScreen.class);
        intent.putExtra("UPGRADE_PATH", "4");
        dialog.startActivity(intent);
        dialog.finish();
    }
}
