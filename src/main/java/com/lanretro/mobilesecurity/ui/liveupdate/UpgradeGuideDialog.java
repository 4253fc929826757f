/*
 * A dialog-style activity that offers to install an upgrade APK, reusing the unknown-sources
 * layout with its own message and button text. Either button, or the first press of Back, clears
 * the schedule flag with false. The upgrade button then asks LiveUpdateManager to install the APK;
 * any exception from that call is logged, so the dialog still finishes.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;

public class UpgradeGuideDialog extends Activity implements View.OnClickListener {

    public void onClick(View v) {
        LiveUpdateManager manager = LiveUpdateManager.getInstance();
        // Clear the flag whichever button was pressed.
        manager.clearScheduleFlag(false);
        switch (v.getId()) {
        case R.id.update:
            try {
                manager.installApk(this);
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e("LiveUpdate", "some errors happens in LiveUpdate!");
            }
            finish();
            break;
        case R.id.cancel:
            finish();
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.turn_on_unknown_sources);

        TextView messageView = (TextView) findViewById(R.id.message);
        messageView.setText(R.string.upgrade_guide_content);
        Button updateButton = (Button) findViewById(R.id.update);
        updateButton.setText(R.string.upgrade_guide_button);
        updateButton.setOnClickListener(this);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first press, with a repeat count of 0, clears the flag; super then handles
            // Back as usual.
            if (event.getRepeatCount() == 0) {
                LiveUpdateManager.getInstance().clearScheduleFlag(false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
