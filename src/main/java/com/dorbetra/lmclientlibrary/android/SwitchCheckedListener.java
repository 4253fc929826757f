/*
 * Check-change listener that passes each new checked state to applyChecked on its switch view; the
 * button itself is not consulted.
 */
package com.dorbetra.lmclientlibrary.android;

import android.widget.CompoundButton;

final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    private DevIdentityActivity$View$SwitchView switchView;

    SwitchCheckedListener(DevIdentityActivity$View$SwitchView switchView)
    {
        this.switchView = switchView;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        this.switchView.applyChecked(isChecked);
    }
}
