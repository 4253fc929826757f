package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;

/**
 * Turns the security wipe (wipe after repeated wrong unlock codes) on or off.
 */
final class CheckToggleListener implements android.view.View.OnClickListener
{

        CheckToggleListener(AntiTheftMain activity)
        {
                this.activity = activity;
        }

        public final void onClick(android.view.View v)
        {
                if (WipeLockPrefs.isSecurityWipeEnabled(activity))
                {
                        WipeLockPrefs.setSecurityWipeEnabled(activity, false);
                        activity.sim2Toggle.setChecked(false);
                } else
                {
                        WipeLockPrefs.setSecurityWipeEnabled(activity, true);
                        activity.sim2Toggle.setChecked(true);
                }
        }

        private AntiTheftMain activity;
}
