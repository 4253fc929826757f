/*
 * Activity that shows the eula_layout and has no other behaviour; the first-launch screen opens it
 * when its EULA text is touched.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lanretro.mobilesecurity.R;

public class EulaDisplayView extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula_layout);
    }

}
