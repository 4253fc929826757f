/*
 * Closes the product list when its cancel button is pressed.
 */
package com.lanretro.licensemanager.aminappbilling.ui;

import android.view.View;
import android.view.View.OnClickListener;

final class CancelClickListener implements OnClickListener
{
    private ProductListUI activity;

    CancelClickListener( ProductListUI activity )
    {
        this.activity = activity;
    }

    public final void onClick( View v )
    {
        activity.finish();
    }
}
