/*
 * Flips the preference read by isWipeEnabled on each click and sets lockToggle to the new value.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;

final class OptionTwoToggleListener implements android.view.View.OnClickListener
{

        OptionTwoToggleListener(AntiTheftMain activity)
        {
                this.activity = activity;
        }

        public final void onClick(android.view.View v)
        {
                // The stored preference decides the direction, so a toggle out of step with it is
                // corrected on the next click.
                if (WipeLockPrefs.isWipeEnabled(activity))
                {
                        WipeLockPrefs.setWipeEnabled(activity, false);
                        activity.lockToggle.setChecked(false);
                } 
                else
                {
                        WipeLockPrefs.setWipeEnabled(activity, true);
                        activity.lockToggle.setChecked(true);
                }
        }

        private AntiTheftMain activity;
}
