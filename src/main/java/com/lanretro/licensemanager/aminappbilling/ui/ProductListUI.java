/*
 * Activity listing ProductCatalog.products as rows, each a radio button and a bold title. The
 * Cancel and Buy listeners act on those buttons. When billing is unavailable on resume, a progress
 * dialog is shown and PollHandler polls until billing returns or the dialog is dismissed. The
 * activity registers itself with BillingController between onStart and onStop.
 */
package com.lanretro.licensemanager.aminappbilling.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanretro.licensemanager.aminappbilling.BillingController;
import com.lanretro.licensemanager.aminappbilling.ProductCatalog;
import com.lanretro.mobilesecurity.R;

public class ProductListUI extends Activity
{
    /**
     * Index-aligned with ProductCatalog.products; BuyClickListener relies on this alignment.
     */
    RadioButton[]           radioButtons;
    Handler                 handler         = new PollHandler( this );
    /**
     * Static so PollHandler and DismissDialogListener can reach it; each onCreate replaces it.
     */
    public static ProgressDialog progressDialog;
    private static final int POLL_STATUS    = 1;

    /**
     * Null-safe, since the dialog may not have been created yet.
     */
    static void dismissProgressDialog()
    {
        if ( progressDialog != null )
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.product_list );
        // Stretches the activity window to fill its parent.
        LayoutParams wrapGroup = new LayoutParams( LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT );
        this.getWindow().setLayout( wrapGroup.width, wrapGroup.height );

        radioButtons = new RadioButton[ProductCatalog.products.length];
        LinearLayout rootBgroupLayout = (LinearLayout) findViewById( R.id.root_bgroup );
        for ( int i = 0; i < ProductCatalog.products.length; i++ )
        {
            LinearLayout item = new LinearLayout( this );
            item.setOrientation( LinearLayout.HORIZONTAL );
            radioButtons[i] = new RadioButton( this );

            LayoutParams rbParam = new LayoutParams( LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT );
            rbParam.setMargins( 20, 0, 10, 0 );
            LinearLayout descLayout = new LinearLayout( this );
            descLayout.setOrientation( LinearLayout.VERTICAL );
            descLayout.setGravity( Gravity.CENTER_VERTICAL );
            TextView title = new TextView( this );
            title.setText( ProductCatalog.products[i].productTitle );
            title.setTextSize( 18 );
            title.setTextColor( Color.BLACK );
            title.setTypeface( Typeface.create( Typeface.DEFAULT, Typeface.BOLD ) );
            // The title carries its radio button so RowClickListener can check it on tap.
            title.setTag( radioButtons[i] );
            title.setGravity( Gravity.CENTER_VERTICAL );
            title.setOnClickListener( new RowClickListener( this )
                    );
            LayoutParams descParam = new LayoutParams( LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT );
            descLayout.addView( title, descParam );

            item.addView( radioButtons[i], rbParam );
            item.addView( descLayout, descParam );
            radioButtons[i].setTag( ProductCatalog.products[i] );
            // The first product starts checked, so Buy has a selection by default.
            if ( i == 0 )
                radioButtons[i].setChecked( true );
            // The buttons are not grouped, so SingleCheckListener enforces single selection by
            // hand.
            radioButtons[i].setOnCheckedChangeListener( new SingleCheckListener( this )
                    );
            rootBgroupLayout.addView( item );
        }
        ( (Button) findViewById( R.id.btn_cancel ) ).setOnClickListener( new CancelClickListener( this )
                );
        ( (Button) findViewById( R.id.btn_buy ) ).setOnClickListener( new BuyClickListener(this) );

        progressDialog = new ProgressDialog( this, R.style.Theme_Dialog_Transparent );
        progressDialog.setMessage( getText( R.string.mutil_dialog_progress_configuring ) );
        progressDialog.setCancelable( true );
        progressDialog.setButton( getText( R.string.alert_dialog_cancel ),
            new DismissDialogListener( this ) );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the dialog whenever the activity leaves the foreground.
        dismissProgressDialog();
    }

    @Override
    protected void onResume()
    {
        // The isShowing check keeps a second resume from starting a duplicate polling chain.
        if ( ( BillingController.isBillingUnavailable() ) && ( progressDialog != null )
            && ( !( progressDialog.isShowing() ) ) )
        {
            progressDialog.show();
            handler.sendEmptyMessageDelayed( POLL_STATUS, 500L );
        }
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registered only while started; onStop clears it with null.
        BillingController.getInstance().setProductListActivity( this );
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        BillingController.getInstance().setProductListActivity( null );
    }
}
