/*
 * Starts a purchase for the checked product. Index i of radioButtons matches
 * ProductCatalog.products[i] because ProductListUI builds the buttons in catalog order.
 */
package com.lanretro.licensemanager.aminappbilling.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.lanretro.licensemanager.aminappbilling.ProductCatalog;
import com.lanretro.licensemanager.aminappbilling.iab.BillingSender;

final class BuyClickListener implements OnClickListener
{
    private ProductListUI activity;

    BuyClickListener( ProductListUI activity )
    {
        this.activity = activity;
    }

    public final void onClick( View v )
    {
        // Only the first checked button triggers a request; if none is checked, nothing happens.
        for ( int i = 0; i < activity.radioButtons.length; i++ )
        {
            if ( activity.radioButtons[i].isChecked() )
            {
                BillingSender.requestPurchase( ProductCatalog.products[i], activity );
                break;
            }
        }
    }
}
