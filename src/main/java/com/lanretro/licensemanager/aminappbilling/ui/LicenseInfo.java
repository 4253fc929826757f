/*
 * Shows a license's start and expiry times, both read from the launching intent. A missing value
 * is shown as the "forever" string instead of a date.
 */
package com.lanretro.licensemanager.aminappbilling.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseInfo extends Activity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setTitle( R.string.ui_license_info );
        setContentView( R.layout.license_info );
        TextView startTime = (TextView) findViewById( R.id.start );
        TextView expireTime = (TextView) findViewById( R.id.expire );

        // Both extras are expected to be serialized Date objects under key_start and key_expire;
        // each is handled separately, so one can be present without the other.
        Date start = (Date) getIntent().getSerializableExtra( "key_start" );
        Date expire = (Date) getIntent().getSerializableExtra( "key_expire" );
        // Renders date, AM/PM marker, then 12-hour time in the default locale; 14:05 appears after
        // the date as "PM 02:05".
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd a hh:mm" );
        if ( start != null )
        {
            startTime.setText( format.format( start ) );
        }
        else
        {
            startTime.setText( R.string.term_forever );
        }
        if ( expire != null )
        {
            expireTime.setText( format.format( expire ) );
        }
        else
        {
            expireTime.setText( R.string.term_forever );
        }
    }
}
