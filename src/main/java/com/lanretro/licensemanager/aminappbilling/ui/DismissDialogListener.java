/*
 * Handles the progress dialog's cancel button by hiding the shared static dialog and then closing
 * the product list.
 */
package com.lanretro.licensemanager.aminappbilling.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{
    private ProductListUI activity;

    DismissDialogListener( ProductListUI activity )
    {
        this.activity = activity;
    }

    public final void onClick( DialogInterface dialog, int which )
    {
        ProductListUI.dismissProgressDialog();
        activity.finish();
    }
}
