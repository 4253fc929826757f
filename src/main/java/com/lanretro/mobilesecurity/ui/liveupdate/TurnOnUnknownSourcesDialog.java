/*
 * A dialog-style activity that asks the user to allow installs from unknown sources. The settings
 * button opens the system application settings screen. Cancel, or the first press of Back, clears
 * LiveUpdateManager's schedule flag with false. Both buttons finish the activity, sharing onClick
 * and telling each other apart by view id.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;

public class TurnOnUnknownSourcesDialog extends Activity implements View.OnClickListener {

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.update:
            this.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
            finish();
            break;
        case R.id.cancel:
            LiveUpdateManager.getInstance().clearScheduleFlag(false);
            finish();
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView; Android throws if content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.turn_on_unknown_sources);

        TextView messageView = (TextView) findViewById(R.id.message);
        messageView.setText(R.string.turnon_unknown_sources_msg);
        Button updateButton = (Button) findViewById(R.id.update);
        updateButton.setText(R.string.Button_Settings);
        updateButton.setOnClickListener(this);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // A repeat count of 0 is the first press, so holding Back clears the flag only once;
            // super then handles Back as usual.
            if (event.getRepeatCount() == 0) {
                LiveUpdateManager.getInstance().clearScheduleFlag(false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
