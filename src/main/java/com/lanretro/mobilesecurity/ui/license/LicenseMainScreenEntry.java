/*
 * Builds the license row of the main screen, choosing a layout from the license level that
 * LicenseSettings returns. Level 1 shows the days remaining or a no-expiry note, and switches to
 * the expired title and icon once the days reach the license manager's threshold. Level 2 yields a
 * hidden empty view, and level 3 yields a greyed renewal row. When the row is selected, bindView
 * asks the license manager to check the license and hands it a ScanTask that refreshes the main
 * screen. bindView casts the context to MainScreen, so it must be given that activity.
 */
package com.lanretro.mobilesecurity.ui.license;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.licensemanager.LicenseState;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.MainScreen;
import com.lanretro.mobilesecurity.ui.ScreenEntry;

public class LicenseMainScreenEntry implements ScreenEntry {

    @Override
    public final View createView(Context context) {
        int image;
        int status;
        // The level is read with a default of 0; any value other than 1, 2 or 3 falls to the
        // default case and returns null, so callers must cope with having no view.
        int level = LicenseSettings.getLevelFor(context, 0);

        switch (level) {
        case 1:
            // This is the title for an active license; it is replaced below only when the days
            // fall to the threshold.
            status = 2131100019;
            image = R.drawable.menu_license;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            long days = LicenseSettings.getDaysRemaining(context);

            View canvas = inflater.inflate(R.layout.mainscreen_item, null);

            TextView daysText = (TextView) canvas.findViewById(R.id.days_remaining);
            TextView descriptionText = (TextView) canvas.findViewById(R.id.days_remaining_description);
            descriptionText.setVisibility(View.VISIBLE);

            LicenseState licenseStatus = LicenseSettings.getLicenseManager(context).getState();

            // Managed and perpetual licenses do not count down, so the number is hidden and only
            // the no-expiry description is shown.
            if (licenseStatus == LicenseState.MANAGED || licenseStatus == LicenseState.PERPETUAL) {
                daysText.setVisibility(View.GONE);
                descriptionText.setText(context.getString(R.string.sos_not_expire_desc));

            }
            else {
                daysText.setText(String.valueOf(days));

                // Only counts above 1 get the plural text; 1, 0 or a negative count all use the
                // singular string.
                if (days > 1) {
                    descriptionText.setText(context.getString(R.string.days_remaining));
                }
                else {
                    descriptionText.setText(context.getString(R.string.day_remaining));
                }

                // The threshold comes from LicenseManager.getInstance, while the state above comes
                // from LicenseSettings.getLicenseManager. For example, with a threshold of 0 and 0
                // days left, the row gets the expired title and icon and a red count.
                if (days <= LicenseManager.getInstance(context).getThreshold()) {
                    status = R.string.trial_expired;

                    // A FIXED license gets the variant of the expired title that says updates are
                    // unavailable.
                    if (licenseStatus == LicenseState.FIXED) {
                        status = R.string.trial_expired_updates_not_available;
                    }

                    image = R.drawable.expired;
                    daysText.setTextColor(Color.RED);
                    descriptionText.setTextColor(Color.WHITE);
                }
            }

            TextView mainText = (TextView) canvas.findViewById(R.id.main_text);
            mainText.setText(status);

            ImageView icon = (ImageView) canvas.findViewById(R.id.icon);
            icon.setImageResource(image);

            return canvas;
        case 2:
            // Level 2 returns a real but gone view instead of null, so the entry exists in the
            // list but takes no space.
            View invisibleView = new RelativeLayout(context);
            invisibleView.setVisibility(View.GONE);
            return invisibleView;
        case 3:
            LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View canvas1 = inflater1.inflate(R.layout.mainscreen_item_grey, null);

            TextView textView1 = (TextView) canvas1.findViewById(R.id.days_remaining);
            textView1.setText(context.getString(R.string.renew_msg));
            // TextView.setTextSize with a plain float uses scaled-pixel units, so this is 16sp.
            textView1.setTextSize(16);

            TextView mainText1 = (TextView) canvas1.findViewById(R.id.main_text);
            mainText1.setText(R.string.trial_expired_updates_not_available);

            ImageView icon1 = (ImageView) canvas1.findViewById(R.id.icon);
            icon1.setImageResource(R.drawable.ic_virus);

            return canvas1;
        default:
            return null;
        }
    }

    @Override
    public final void bindView(Context context, View view) {
        Log.d("mainentry", "scan on selected");
        MainScreen main = (MainScreen) context;
        // The ScanTask is passed to checkLicense as its Runnable; when it is run, it refreshes the
        // main screen layout.
        LicenseSettings.getLicenseManager(main).checkLicense(main, new ScanTask(this, main));
    }
}
