/*
 * Polls billing availability while the product list's progress dialog is up, closing the list once
 * waiting is over.
 */
package com.lanretro.licensemanager.aminappbilling.ui;

import android.os.Handler;
import android.os.Message;

import com.lanretro.licensemanager.aminappbilling.BillingController;

final class PollHandler extends Handler
{
    private ProductListUI activity;

    PollHandler( ProductListUI activity )
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage( Message msg )
    {
        switch ( msg.what )
        {
            // Message 1 is POLL_STATUS. The list closes when billing is available again or the
            // dialog is gone or hidden; otherwise it re-checks in 500 ms.
            case 1:
            {
                if ( ( !( BillingController.isBillingUnavailable() ) )
                    || ( ProductListUI.progressDialog == null )
                    || ( !( ProductListUI.progressDialog.isShowing() ) ) )
                {

                    ProductListUI.dismissProgressDialog();
                    activity.finish();
                }
                else
                {
                    activity.handler.sendEmptyMessageDelayed( 1, 500L );
                }
            }
            // Case 1 falls through here, but default only breaks, so there is no extra effect.
            default:
                break;
        }
    }
}
