/*
 * Builds and handles the anti-theft row of the main list. createView picks the icon and enabled
 * state from LicenseSettings.getLevelFor(context, 0). For levels 1 to 3 it shows a locating
 * message while AntiTheftCommandHandler reports a pending locate request. bindView sends the user
 * to first-time setup while remote wipe is unset; otherwise it shows a buddy name dialog that is
 * built once and kept in a field for later taps.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.ScreenEntry;

/**
 * This class implements ScreenEntry to manage anti-theft entry UI.
 */
public class AntiTheftMainScreenEntry implements ScreenEntry {

    /**
     * Built on the first bindView that needs it and kept for the lifetime of this entry, so it
     * holds the context from that first call.
     */
    private AlertDialog dialog = null;
    
    /**
     * @return entry view
     */
    @Override
    public final View createView(Context context) {
        switch (LicenseSettings.getLevelFor( context, 0 )) {
        case 1:
            {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.main_list_item, null);
            TextView text = (TextView)v.findViewById(R.id.main_list_item_text);
            // The returned instance is not used. The locate check below is a static call that
            // takes the context.
            AntiTheftCommandHandler.getInstance();
            text.setText(AntiTheftCommandHandler.isLocateRequested(context)
                         ? R.string.anti_theft_list_entry_message_locating
                         : R.string.anti_theft_list_entry_title);
            ImageView img = (ImageView)v.findViewById(R.id.main_list_item_icon);
            img.setImageResource(R.drawable.list_at_icon);
            return v;
            }
        // Level 2 builds the same row as level 1.
        case 2:
            {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.main_list_item, null);
            TextView text = (TextView)v.findViewById(R.id.main_list_item_text);
            AntiTheftCommandHandler.getInstance();
            text.setText(AntiTheftCommandHandler.isLocateRequested(context)
                         ? R.string.anti_theft_list_entry_message_locating
                         : R.string.anti_theft_list_entry_title);
            ImageView img = (ImageView)v.findViewById(R.id.main_list_item_icon);
            img.setImageResource(R.drawable.list_at_icon);
            return v;
            }
        // Level 3 uses the briefcase icon and disables the whole row. bindView also ignores taps
        // at this level.
        case 3:
            {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.main_list_item, null);
            TextView text = (TextView)v.findViewById(R.id.main_list_item_text);
            AntiTheftCommandHandler.getInstance();
            text.setText(AntiTheftCommandHandler.isLocateRequested(context)
                         ? R.string.anti_theft_list_entry_message_locating
                         : R.string.anti_theft_list_entry_title);
            ImageView img = (ImageView)v.findViewById(R.id.main_list_item_icon);
            img.setImageResource(R.drawable.briefcase_anti_theft);
            SystemUtils.setViewEnabled(v, false);
            return v;
            }
            // Any other level yields null, which callers must handle.
            default:
                return null;
        }
    }
    /**
     * bindView
     * @param context context
     * @param targetView Target view of main screen
     */
    @Override
    public final void bindView( Context context, View targetView ) {
        Log.d("mainentry", "remote wipe and lock on selected");
        // At level 3 both setup and the dialog are skipped, so a tap does nothing.
        if (LicenseSettings.getLevelFor( context, 0 ) != 3) {
            if (WipeLockPrefs.isRemoteWipeUnset(context)){
                // anti-theft is not set up yet
                Intent intent  = new Intent(context, RemoteInitialSetup.class);
                context.startActivity(intent);
            } else {
                if (dialog == null) {
                    dialog = PasscodeEntryDialogFactory.createBuddyNameDialog(context);
                }
                // Prevents a second show when the row is tapped while the dialog is already open.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }
}
