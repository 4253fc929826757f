/*
 * Shows a full-screen dialog for a LicenseHolder. show stores the controller in a static field and
 * starts this activity in a new task, and onCreate puts the controller's id into a DialogView.
 * Each of the three choose methods records 10, 20 or 30 in the static resultCode before finishing.
 * The static active and configChanging flags let the lifecycle callbacks call clearState, which
 * drops the controller, only when the activity is really finishing rather than being recreated for
 * a configuration change.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * This activity displays a dialog in its own screen.
 */
public class DialogActivity extends Activity {

    // Static fields used to maintain the activity's state
    private static boolean active = false;
    private static boolean configChanging = false;

    // Controller of the dialog and the chosen result
    static LicenseHolder controller;
    /**
     * Reset to -1 in onCreate, so -1 means no option has been chosen yet.
     */
    static int resultCode;

    public DialogActivity() {
        active = false;
        configChanging = false;
    }

    /* Public API */
    /**
     * Displays a full screen dialog.
     */
    public static void show(Context context, LicenseHolder controller) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        } else if (controller == null) {
            throw new IllegalArgumentException("Controller can't be null");
        } else {
            DialogActivity.controller = controller;
            Intent intent = new Intent(context, DialogActivity.class);
            // NEW_TASK is required when the given context is not an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    static void chooseFirstOption(DialogActivity activity) {
        resultCode = 10;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    protected static boolean getActive() {
        return active;
    }

    static void chooseSecondOption(DialogActivity activity) {
        resultCode = 20;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private static void clearState() {
        active = false;
        if (controller != null) {
            controller = null;
        }
    }

    static void chooseThirdOption(DialogActivity activity) {
        resultCode = 30;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
    /* Activity lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        active = true;
        configChanging = false;

        resultCode = -1;
        DialogView dialogView = new DialogView(this);
        if (controller != null) {
            dialogView.getMessageView().setText(controller.getId());
        }

        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onRetainNonConfigurationInstance sets configChanging before a configuration-change
        // destroy, so the controller survives for the recreated instance.
        if (!configChanging) {
            clearState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFinishing excludes a pause that only moves the dialog to the background.
        if (isFinishing() && active && !configChanging) {
            clearState();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Finishes instead of coming back to the dialog
        finish();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        super.onRetainNonConfigurationInstance();
        // Keeps the state from being cleared during a configuration change
        configChanging = true;
        // Returns null because nothing is carried over; only the flag matters.
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Don't clear the state during a configuration change
        if (isFinishing() && active && !configChanging) {
            clearState();
        }
    }
}
