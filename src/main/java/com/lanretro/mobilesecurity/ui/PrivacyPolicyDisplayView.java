package com.lanretro.mobilesecurity.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lanretro.mobilesecurity.R;

/**
 * The privacy policy screen
 */
public class PrivacyPolicyDisplayView extends Activity {

    /**
     * Create the screen
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Static screen that only inflates the privacy policy layout. It has no state or
        // listeners.
        super.onCreate(savedInstanceState);

        // set the content view
        setContentView(R.layout.privacy_policy_display);
    }

}
