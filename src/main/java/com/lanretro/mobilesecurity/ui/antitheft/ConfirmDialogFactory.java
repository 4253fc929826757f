/*
 * Builds a cancelable themed dialog from an inflated layout whose dismiss button closes it through
 * DialogDismissListener.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;

import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

public final class ConfirmDialogFactory
{

        public ConfirmDialogFactory()
        {
        }

        /**
         * Each call overwrites the static appContext and dismissButton, so they refer only to the
         * most recently built dialog. The dialog is returned unshown, so the caller must call
         * show().
         */
        public static ThemedAlertDialog createDialog(Context ctx)
        {
                appContext = ctx;
                android.view.View layout = LayoutInflater.from(appContext).inflate(0x7f030052, null);
                dismissButton = (Button)layout.findViewById(0x7f0900a8);
                ThemedAlertDialog dialog = new ThemedAlertDialog(appContext, 0x7f080005);
                dialog.setTitle(0x7f06013b);
                dialog.setCancelable(true);
                dialog.setView(layout);
                DialogDismissListener ddl = new DialogDismissListener(dialog);
                dismissButton.setOnClickListener(ddl);
                return dialog;
        }

        private static Button dismissButton;
        private static Context appContext;
}
