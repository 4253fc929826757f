package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lanretro.mobilesecurity.R;

/**
 * Waiting screen shown while ClearTask empties the block list (clear_type 0) or clears the logs
 * of log_type and block_type (clear_type 1). ClearResultHandler closes it with the result.
 */
public class ClearWaitingProgressBar extends Activity {

    int clearType;
    int logType;
    int blockType;
    /** Built with the activity, so ClearTask's messages are handled on the UI thread. */
    Handler handler = new ClearResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_waiting_progress);

        clearType = getIntent().getIntExtra("clear_type", -1);
        logType = getIntent().getIntExtra("log_type", 0);
        blockType = getIntent().getIntExtra("block_type", 0);

        new ClearTask(this).start();
    }
}
