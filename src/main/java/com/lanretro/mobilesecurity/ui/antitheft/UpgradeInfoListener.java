/*
 * Opens the premium feature information screen from the anti-theft main screen, passing
 * UPGRADE_PATH as the string "4".
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;

import com.lanretro.mobilesecurity.ui.freemium.PremFuncInfoScreen;

final class UpgradeInfoListener implements android.view.View.OnClickListener
{

        UpgradeInfoListener(AntiTheftMain activity)
        {
                this.activity = activity;
        }

        public final void onClick(android.view.View v)
        {
                Intent intent = new Intent(activity, PremFuncInfoScreen.class);
                // The value is a String, so the receiver has to read it with getStringExtra rather
                // than as an int.
                intent.putExtra("UPGRADE_PATH", "4");
                activity.startActivity(intent);
        }

        private AntiTheftMain activity;
}
