/*
 * Checkbox bound to one ToggleSetting. syncChecked copies the setting into the box. applyChecked
 * writes the box's state into the setting, then asks the parent to resync all three switches and
 * all four property rows.
 */
package com.dorbetra.lmclientlibrary.android;

import android.widget.CheckBox;
import android.widget.LinearLayout;

public class DevIdentityActivity$View$SwitchView extends CheckBox {

    private final ToggleSetting setting;
    private DevIdentityActivity$View parentView;

    public DevIdentityActivity$View$SwitchView(DevIdentityActivity$View parentView, ToggleSetting setting) {
        super(parentView.activity);
        this.parentView = parentView;
        this.setting = setting;

        this.parentView.setOrientation(LinearLayout.HORIZONTAL);

        // Adds 5 pixels on the left and 15 on the right to the default padding.
        setPadding(5 + getPaddingLeft(), getPaddingTop(), 15 + getPaddingRight(), getPaddingBottom());

        setText(this.setting.getLabel());
        syncChecked();
    }

    public final void syncChecked() {
        setChecked(this.setting.isOn());
    }

    public final void applyChecked(boolean checked) {
        this.setting.setOn(checked);
        parentView.refreshSwitches();
    }

    public final void bindListener() {
        setOnCheckedChangeListener(new SwitchCheckedListener(this));
    }
}
