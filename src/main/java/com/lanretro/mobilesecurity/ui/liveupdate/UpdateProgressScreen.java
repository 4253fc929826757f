/*
 * An activity that runs one live update and shows its progress. onCreate passes itself to
 * LiveUpdateManager.startUpdate, which reports back through postProgress. Each report is posted to
 * the handler as a ProgressUpdater, which writes the progress and statusMessage fields and updates
 * the bar, status text and cancel button. finishUpdate closes the screen and, on the first
 * successful finish only, sets LiveupdateMainUI.showPendingMessage. Cancel, Back and Close all end
 * through finishUpdate(false).
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;

public class UpdateProgressScreen extends Activity {
    ProgressBar progressBar = null;

    private Button closeButton = null;

    Button cancelButton = null;

    int progress;

    private TextView statusText = null;

    private UpdateProgressScreen self;

    String statusMessage;

    /**
     * Set to false by any finishUpdate call, so a success reported after a cancel or an earlier
     * finish does not queue the message.
     */
    private boolean shouldNotify = true;

    /**
     * Created along with the activity, so it is bound to the thread that constructs it, and each
     * ProgressUpdater runs there.
     */
    private Handler handler = new Handler();

    public final void postProgress(int progress, String message) {
        handler.post(new ProgressUpdater(this, progress, message));
    }

    public final void setStatusText(String message) {
        statusText.setText(message);
    }

    public final void finishUpdate(boolean success) {
        if (success && shouldNotify) {
            LiveupdateMainUI.showPendingMessage = true;
        }
        shouldNotify = false;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The decision rests on requestCode alone: 0 finishes the screen, and any other value only
        // logs.
        if (requestCode == 0) {
            finish();
        }
        else {
            Log.d("LiveUpdate", "Install is not successful.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfigation) {
        super.onConfigurationChanged(newConfigation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        progress = 0;
        statusMessage = null;
        setContentView(R.layout.liveupdate_progress_screen);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        closeButton = (Button) findViewById(R.id.close);
        cancelButton = (Button) findViewById(2131296495);
        statusText = (TextView) findViewById(R.id.status_text);
        progressBar.setMax(100);

        setTitle(2131100026);

        statusText.setText(getString(R.string.liveupdate_progress_state_starting));

        LiveUpdateManager.getInstance().startUpdate(this, self);

        // statusMessage was set to null above, so this only applies if startUpdate sets the field
        // directly; a ProgressUpdater posted to the handler can run only after onCreate returns.
        if (statusMessage != null) {
            progressBar.setProgress(progress);
            statusText.setText(statusMessage);
        }
        closeButton.setOnClickListener(new CloseClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back cancels and closes like the cancel button does; super still gets the key event
            // afterwards.
            LiveUpdateManager.getInstance().cancel();
            finishUpdate(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
