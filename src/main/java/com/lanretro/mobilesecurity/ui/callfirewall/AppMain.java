/*
 * Hosts the call firewall as three tabs, each running its own activity: the block list, the
 * rejected-call log and the rejected-SMS log. onCreate adds the tabs, keeps the first tab's
 * background as the look of the selected tab, and makes the other tabs transparent with smaller
 * icons. Only after that does it register onTabChanged, which moves the saved background to
 * whichever tab becomes current. The options menu opens the about screen or closes this activity.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.ui.ProductAboutView;

/**
 * This class represents call firewall root tab view.
 */
public class AppMain extends TabActivity implements TabHost.OnTabChangeListener
{
    private TabHost tabHost;
    private Drawable selectedTabBackground;
    /**
     * Set from the system audio service in each onCreate; being static, it is shared by every
     * instance.
     */
    private static AudioManager audioManager = null;
    private static boolean initialized = true;

    /**
     * Load this activity.
     * 
     * @param savedInstanceState State information.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

        tabHost = getTabHost();
        // The tab widget is reached by casting children of the tab host; if any cast or lookup
        // fails, the exception is only logged and the rest of the setup, including the tab-change
        // listener, is skipped.
        try
        {
            tabHost.addTab(tabHost.newTabSpec("tab1")
                    .setIndicator(this.getResources().getText(R.string.callfirewall_mgr_button_blacklist),
                            this.getResources().getDrawable(R.drawable.callfirewall_filter_list))
                    .setContent(new Intent(this, BlMgrRootView.class)));
            tabHost.addTab(tabHost.newTabSpec("tab2")
                    .setIndicator(this.getResources().getText(R.string.callfirewall_mgr_button_call_log),
                            this.getResources().getDrawable(R.drawable.callfirewall_img_record))
                    .setContent(new Intent(this, CallRejectLogView.class)));
            tabHost.addTab(tabHost
                    .newTabSpec("tab3")
                    .setIndicator(
                            this.getResources().getText(R.string.callfirewall_mgr_button_blacklist_sms),
                            this.getResources().getDrawable(R.drawable.callfirewall_img_record))
                    .setContent(new Intent(this, SmsRejectLogView.class)));

            LinearLayout btnLayout = (LinearLayout)tabHost.getChildAt(0);
            TabWidget w = (TabWidget)btnLayout.getChildAt(0);
            RelativeLayout firstTab = (RelativeLayout)w.getChildAt(0);
            // The first tab is current at start, so its background is kept as the selected-state
            // drawable that onTabChanged reuses.
            selectedTabBackground = firstTab.getBackground();

            // Starts at 1 so the first tab keeps its background; the 16-pixel icon limits apply
            // only to these tabs and are not reapplied when tabs change.
            for (int i = 1; i < w.getChildCount(); i++)
            {
                ImageView currentImg = (ImageView)tabHost.getTabWidget().getChildAt(i)
                        .findViewById(android.R.id.icon);
                currentImg.setMaxHeight(16);
                currentImg.setMaxWidth(16);
                ((RelativeLayout)w.getChildAt(i)).setBackgroundColor(Color.TRANSPARENT);
            }
            // Registered last, after the saved background exists, so onTabChanged never runs with
            // it unset.
            tabHost.setOnTabChangedListener(this);
        }
        catch (Exception e)
        {
            Log.d("scfw", this.toString() + ":" + e.getClass().toString());
        }
    }

    public void onTabChanged(String tabId)
    {

        // Repaints every tab; for example, with three tabs and tab 2 chosen, tabs 0 and 1 turn
        // transparent and tab 2 gets the saved drawable, so exactly one tab looks selected.
        int index = tabHost.getCurrentTab();

        LinearLayout btnLayout = (LinearLayout)tabHost.getChildAt(0);
        TabWidget w = (TabWidget)btnLayout.getChildAt(0);
        RelativeLayout currentTab = null;
        int totalTabCount = w.getChildCount();
        for (int i = 0; i < totalTabCount; i++)
        {
            currentTab = (RelativeLayout)w.getChildAt(i);
            if (i == index)
            {
                currentTab.setBackgroundDrawable(selectedTabBackground);
            }
            else
            {
                currentTab.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Ids 0 and 1 match the cases in onOptionsItemSelected.
        menu.add(0, 0, 0, R.string.about).setIcon(this.getResources().getDrawable(R.drawable.about));
        menu.add(0, 1, 0, R.string.exit).setIcon(this.getResources().getDrawable(R.drawable.exit));
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case 0:
                Intent about = new Intent();
                about.setClass(AppMain.this, ProductAboutView.class);
                startActivity(about);
                break;
            case 1:
                // Exit closes only this activity, not the tab activities' process.
                this.finish();
                break;
        }
        // Returns true for every item, including unhandled ids.
        return true;
    }
}
