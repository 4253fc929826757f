/*
 * Shows the help layout and hides its free-apps section. This happens when the string resource
 * brazil_dialog_url_on_top is empty or TabletDetector reports a Wi-Fi-only device.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.TabletDetector;

public class AppHelpView extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
        String redirectUrl = getString(R.string.brazil_dialog_url_on_top);
        // Either condition is enough to hide the section.
        if (redirectUrl.equals("") || TabletDetector.getInstance().isWifiOnly()) {
            // Zero-by-zero layout params collapse each view, because INVISIBLE alone would still
            // take up its space; the four views share this one params object.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
            TextView helpFreeApps = (TextView) findViewById(R.id.help_free_apps);
            helpFreeApps.setLayoutParams(lp);
            helpFreeApps.setVisibility(View.INVISIBLE);

            TextView helpFreeAppsShiftline = (TextView) findViewById(R.id.help_free_apps_shiftline);
            helpFreeAppsShiftline.setLayoutParams(lp);
            helpFreeAppsShiftline.setVisibility(View.INVISIBLE);

            TextView freeAppsContent = (TextView) findViewById(R.id.free_apps_content);
            freeAppsContent.setLayoutParams(lp);
            freeAppsContent.setVisibility(View.INVISIBLE);

            // The bottom market link gets the same collapse and hiding as the three free-apps
            // texts above.
            TextView GetaGameViewOnlymarketBottom = (TextView) findViewById(R.id.help_viewonmarket_bottom);
            GetaGameViewOnlymarketBottom.setLayoutParams(lp);
            GetaGameViewOnlymarketBottom.setVisibility(View.INVISIBLE);
        }
    }
}
