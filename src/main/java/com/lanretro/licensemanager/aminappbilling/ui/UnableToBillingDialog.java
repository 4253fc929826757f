/*
 * Full-window activity explaining why billing cannot proceed. The launching intent passes a reason
 * code as an int extra, which is converted to ResultCode. That code selects one localized message
 * for the text view.
 */
package com.lanretro.licensemanager.aminappbilling.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.lanretro.licensemanager.aminappbilling.iab.ResultCode;
import com.lanretro.mobilesecurity.R;

public class UnableToBillingDialog extends Activity
{

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.dialog_unabletobilling );
        // Stretches the window to fill its parent so it appears as a full-screen dialog.
        LayoutParams wrapGroup = new LayoutParams( LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT );
        this.getWindow().setLayout( wrapGroup.width, wrapGroup.height );
        TextView message = (TextView) findViewById( R.id.txt_message );

        Intent activityIntent = getIntent();
        // Without the extra, the reason defaults to RESULT_ERROR's ordinal. That value goes
        // through ResultCode.fromCode, so the sender must encode codes in the form fromCode
        // expects.
        int reason = activityIntent.getIntExtra(
            "com.lanretro.licensemanager.aminappbilling.ui.UnableToBillingDialog.reason",
            ResultCode.RESULT_ERROR.ordinal() );
        ResultCode code = ResultCode.fromCode( reason );
        CharSequence messageInfo = null;
        // Each listed code has its own message. Codes not listed, including any added to
        // ResultCode later, fall to the unknown-error text.
        switch( code )
        {
            case RESULT_BILLING_UNAVAILABLE:
                messageInfo = getResources().getText( R.string.dialog_inapp_not_supported );
                break;
            case RESULT_DEVELOPER_ERROR:
                messageInfo = getResources().getText( R.string.dialog_error_developer_error );
                break;
            case RESULT_SERVICE_UNAVAILABLE:
                messageInfo = getResources().getText( R.string.dialog_error_service_unavailable );
                break;
            case RESULT_RECEIVE_INTENT_ERROR:
                messageInfo = getResources().getText( R.string.dialog_error_receive_intent_error );
                break;
            case RESULT_MARKET_NOT_INSTALL_ERROR:
                messageInfo = getResources().getText(
                    R.string.dialog_error_market_not_install_error );
                break;
            case RESULT_DONUT_MARKET_VERSION_ERROR:
                messageInfo = getResources().getText(
                    R.string.dialog_error_donut_market_version_error );
                break;
            case RESULT_HONEYCOMB_MARKET_VERSION_ERROR:
                messageInfo = getResources().getText(
                    R.string.dialog_error_honeycomb_market_version_error );
                break;
            case RESULT_ANDROID_VERSION_ERROR:
                messageInfo = getResources().getText( R.string.dialog_error_android_version_error );
                break;
            case RESULT_BIND_MARKET_SERVICE_ERROR:
                messageInfo = getResources().getText(
                    R.string.dialog_error_bind_market_service_error );
                break;
            case RESULT_BACKGROUND_DATA_ERROR:
                messageInfo = getResources().getText( R.string.dialog_error_background_data_error );
                break;
            case RESULT_ERROR:
                messageInfo = getResources().getText( R.string.dialog_error_error );
                break;
            default:
                messageInfo = getResources().getText( R.string.dialog_error_unknown );
        }
        // Exactly one branch always runs, so messageInfo is assigned before use.
        message.setText( messageInfo );
    }
}
