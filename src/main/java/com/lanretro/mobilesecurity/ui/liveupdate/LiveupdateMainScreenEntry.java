/*
 * Builds the live update row of the main screen and opens the live update activity when the row is
 * selected. License level 3 disables the row: createView uses the disabled icon and turns the view
 * off through SystemUtils, and bindView returns without starting anything. The activity is
 * launched by an implicit intent action, so some activity must declare that action.
 */
package com.lanretro.mobilesecurity.ui.liveupdate;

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
import com.lanretro.mobilesecurity.ui.ScreenEntry;

public class LiveupdateMainScreenEntry implements ScreenEntry {

    @Override
    public final View createView(Context context) {
        int image = R.drawable.menu_update;

        int level = LicenseSettings.getLevelFor(context, 0);

        if (level == 3) {
            image = R.drawable.menu_update_disabled;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View canvas = inflater.inflate(R.layout.mainscreen_item, null);

        TextView mainText = (TextView) canvas.findViewById(R.id.main_text);
        mainText.setText(R.string.live_update);

        ImageView icon = (ImageView) canvas.findViewById(R.id.icon);
        icon.setImageResource(image);

        // The level is read again here instead of reusing the value above; both reads decide on
        // the same test, level 3.
        boolean enabled = LicenseSettings.getLevelFor(context, 0) != 3;
        SystemUtils.setViewEnabled(canvas, enabled);

        return canvas;
    }

    @Override
    public final void bindView(Context context, View view) {
        // The level-3 check repeats here, so selecting the row opens nothing at that level
        // whatever the view's enabled state is.
        if (LicenseSettings.getLevelFor(context, 0) == 3) {
            return;
        }
        Log.d("mainentry", "liveupdate on selected");
        Intent intent = new Intent("com.lanretro.mobilesecurity.liveupdate.main_ui");
        context.startActivity(intent);
    }
}
