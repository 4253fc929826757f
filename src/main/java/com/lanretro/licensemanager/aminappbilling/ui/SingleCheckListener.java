/*
 * Keeps at most one product button checked: checking one unchecks the rest. Those unchecks
 * re-enter this listener with isChecked false, which does nothing.
 */
package com.lanretro.licensemanager.aminappbilling.ui;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class SingleCheckListener implements OnCheckedChangeListener
{
    private ProductListUI activity;

    SingleCheckListener( ProductListUI activity )
    {
        this.activity = activity;
    }

    public final void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
    {
        if ( isChecked )
        {
            for ( int i = 0; i < activity.radioButtons.length; i++ )
            {
                if ( activity.radioButtons[i] != buttonView )
                    activity.radioButtons[i].setChecked( false );
            }
        }
    }
}
