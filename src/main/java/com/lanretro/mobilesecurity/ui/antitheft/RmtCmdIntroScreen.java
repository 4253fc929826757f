/*
 * Activity that only shows the trust-buddy introduction layout when it is created.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.Activity;
import android.os.Bundle;

import com.lanretro.mobilesecurity.R;

public class RmtCmdIntroScreen extends Activity
{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trustbuddy_intro);
    }
}
