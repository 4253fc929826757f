/*
 * Lets a tap on a product title check the radio button stored in its tag; SingleCheckListener then
 * unchecks the others.
 */
package com.lanretro.licensemanager.aminappbilling.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

final class RowClickListener implements OnClickListener
{
    private ProductListUI activity;

    RowClickListener( ProductListUI activity )
    {
        this.activity = activity;
    }

    public final void onClick( View v )
    {
        ( (RadioButton) ( v.getTag() ) ).setChecked( true );
    }
}
