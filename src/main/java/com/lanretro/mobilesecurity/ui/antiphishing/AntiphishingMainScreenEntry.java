/*
 * Builds and handles the anti-phishing row of the main list, choosing its look and its click
 * target from LicenseSettings.getLevelFor(context, 0). createView inflates main_list_item and
 * styles it for levels 1, 2 and 3, and returns null for any other level. bindView reads the same
 * level again when the row is chosen, so both the row's look and its action follow that one value.
 * Level 1 opens the anti-phishing settings screen, level 2 opens the premium information screen,
 * and every other level does nothing.
 */
package com.lanretro.mobilesecurity.ui.antiphishing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.freemium.PremFuncInfoScreen;
import com.lanretro.mobilesecurity.ui.ScreenEntry;

/**
 * This class implements the com.lanretro.mobilesecurity.ui.ScreenEntry interface
 * for anti-phishing.
 */
public class AntiphishingMainScreenEntry implements ScreenEntry {

    @Override
    public final View createView(Context context) {
        // The level is read on each call and the row is inflated anew each time, so a license
        // change shows up on the next createView.
        int level = LicenseSettings.getLevelFor(context, 0);
        switch (level) {
            case 1:
                {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.main_list_item, null);
                TextView text = (TextView) v.findViewById(R.id.main_list_item_text);
                text.setText(R.string.antiphishing_list_entry_title);
                ImageView img = (ImageView) v.findViewById(R.id.main_list_item_icon);
                img.setImageResource(R.drawable.anti_phishing);
                return v;
                }
            // Level 2 keeps the title text enabled but shows the premium icon disabled. The lock
            // image gets the info icon yet stays invisible and disabled.
            case 2:
                {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.main_list_item, null);
                TextView text = (TextView) v.findViewById(R.id.main_list_item_text);
                text.setText(context.getString(R.string.antiphishing_list_entry_title));
                text.setEnabled(true);
                ImageView img = (ImageView) v.findViewById(R.id.main_list_item_icon);
                img.setImageResource(R.drawable.premium_anti_phishing);
                img.setEnabled(false);
                ImageView imgPadLock = (ImageView) v.findViewById(R.id.main_list_item_lock);
                imgPadLock.setImageResource(R.drawable.ic_menu_info);
                imgPadLock.setVisibility(View.INVISIBLE);
                imgPadLock.setEnabled(false);
                return v;
                }
            // Level 3 disables the whole row through SystemUtils.setViewEnabled, and bindView has
            // no branch for this level, so tapping the row does nothing.
            case 3:
                {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.main_list_item, null);
                TextView text = (TextView) v.findViewById(R.id.main_list_item_text);
                text.setText(R.string.antiphishing_list_entry_title);
                ImageView img = (ImageView) v.findViewById(R.id.main_list_item_icon);
                img.setImageResource(R.drawable.briefcase_anti_phishing);
                SystemUtils.setViewEnabled(v, false);
                return v;
                }
            // Any level outside 1 to 3 yields null, which callers must handle.
            default:
                return null;
        }
    }

    @Override
    public final void bindView(Context context, View targetView) {
        int level = LicenseSettings.getLevelFor(context, 0);
        // The level is fetched again rather than carried over from createView, so the action
        // matches the license state at the moment of the tap.
        if (level == 2) {
            // Show the premium feature info screen with an upgrade path
            Intent intent = new Intent(context, PremFuncInfoScreen.class);
            intent.putExtra("UPGRADE_PATH", "3");
            // getText keeps any styling in the string resources, which getString would drop.
            intent.putExtra("advanced_premium_title",
                    context.getText(R.string.antiphishing_list_entry_title));
            intent.putExtra("advanced_premium_info",
                    context.getText(R.string.premium_antiphishing_info));
            context.startActivity(intent);
        } else if (level == 1) {
            Log.d("AntiphishingMainScreenEntry","anti-phishing on selected");

            // Level 1 opens AntiphisingScreen, where protection is switched on or off.
            Intent intent = new Intent();
            intent.setClass(context, AntiphisingScreen.class);
            context.startActivity(intent);
        }
    }
}
