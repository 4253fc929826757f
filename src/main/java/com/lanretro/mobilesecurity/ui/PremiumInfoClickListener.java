/*
 * Click listener for the summary screen's upgrade button that opens PremFuncInfoScreen from the
 * ProtectionSummaryScreen. It passes the string "6" as UPGRADE_PATH, where MainScreen's upgrade
 * listener passes "1".
 */
package com.lanretro.mobilesecurity.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanretro.mobilesecurity.ui.freemium.PremFuncInfoScreen;

final class PremiumInfoClickListener
        implements OnClickListener {
    private ProtectionSummaryScreen screen;

    PremiumInfoClickListener(ProtectionSummaryScreen screen) {
        this.screen = screen;
    }

    public final void onClick(View view) {
        Intent intent =
                new Intent(this.screen, PremFuncInfoScreen.class);
        intent.putExtra("UPGRADE_PATH",
                "6");
        this.screen.startActivity(intent);
    }
}
