/*
 * AlertDialog subclass whose constructor applies R.style.AppTheme whatever theme value the caller
 * passes.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.lanretro.mobilesecurity.R;

public final class ThemedAlertDialog extends AlertDialog {

    public ThemedAlertDialog(Context context, int theme) {
        super(context, R.style.AppTheme);
    }
    
}
