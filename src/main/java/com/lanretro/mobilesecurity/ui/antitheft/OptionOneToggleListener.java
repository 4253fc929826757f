/*
 * Flips the SIM lock preference on each click and sets sim1Toggle to the new value, so after a
 * click the toggle shows the stored setting.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;

final class OptionOneToggleListener implements android.view.View.OnClickListener
{

        OptionOneToggleListener(AntiTheftMain activity)
        {
                this.activity = activity;
        }

        public final void onClick(android.view.View v)
        {
                // The stored preference, not the toggle's own state, decides the new value.
                if (WipeLockPrefs.isSimLockEnabled(activity))
                {
                        WipeLockPrefs.setSimLockEnabled(activity, false);
                        activity.sim1Toggle.setChecked(false);
                } else
                {
                        WipeLockPrefs.setSimLockEnabled(activity, true);
                        activity.sim1Toggle.setChecked(true);
                }
        }

        private AntiTheftMain activity;
}
