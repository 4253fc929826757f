/*
 * Main menu activity that gates startup, builds the menu list and routes menu, dialog and
 * child-activity results. On create it may show the anti-theft lock screen, or stop early with an
 * error dialog when the package flag test matches. Otherwise it inflates the menu, builds the
 * entry list and, when the device is not activated, launches the first-launch wizard for a result.
 * The wizard's result reaches onActivityResult, which refreshes the layout and runs
 * MainScreenInitTask, either through the asynchronous license check or directly on the UI thread.
 * refreshLayout rebuilds the list adapter and sets the trial, premium and upgrade banners from the
 * license level and the cached licensed flag; it runs again on resume and on configuration change.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.ping.AnalyticsScreen;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.device.LiveUpdateManager;
import com.lanretro.mobilesecurity.ui.freemium.ContinuePremiumDlg;
import com.lanretro.mobilesecurity.ui.liveupdate.LiveupdateMainUI;
import com.lanretro.mobilesecurity.ui.notification.NMSOngoingNotificationSetting;

import java.util.Locale;
import java.util.Vector;

public class MainScreen extends Activity implements OnItemClickListener {
    // license status flag
    private static Boolean licensed = null;
    // product entries
    Vector items = null;
    /**
     * Compared in onCreate with the application flags masked by FLAG_EXTERNAL_STORAGE; a match
     * sends the screen to error dialog 21.
     */
    private final int debugFlag = 0x00040000;
    private boolean started = false;

    /**
     * @return the list view
     */
    public final ListView getListView() {
        // Returns null until setContentView has run, which never happens when onCreate returns
        // early for dialog 21.
        return (ListView) findViewById(R.id.lstMainMenu);
    }

    /**
     * Update the layout according to the current license level
     */
    public final void refreshLayout() {
        // Each call installs a fresh adapter and this activity as click listener, so repeated
        // calls from resume, configuration change and the wizard result reset the list rather than
        // stacking handlers.
        ListView lstView = (ListView) findViewById(R.id.lstMainMenu);
        MainMenuAdapter adapter = new MainMenuAdapter(this, this);

        lstView.setAdapter(adapter);
        lstView.setOnItemClickListener(this);
        // The list is made non-focusable only at level 3.
        lstView
                .setFocusable(!(LicenseSettings.getLevelFor(this,
                        0) == 3
                ));
        lstView.setDividerHeight(0);
        TextView trialLicenseStatus = (TextView) findViewById(R.id.trialText);
        ImageView premiumStatus =
                (ImageView) findViewById(R.id.premiumImage);
        LinearLayout trialPanel =
                (LinearLayout) findViewById(R.id.license_upgrade_banner);
        // At levels 1 and 3 the premium image is hidden. The trial banner is shown only while the
        // cached licensed flag is true and hidden otherwise. licensed is unboxed here, so onCreate
        // must already have filled it.
        if (LicenseSettings
                        .getLevelFor(this, 0) ==
                1
                || LicenseSettings.getLevelFor(this,
                        0) ==
                3) {
            premiumStatus.setVisibility(View.GONE);
            if (licensed) {
                Locale locale = getResources().getConfiguration().locale;
                trialLicenseStatus.setVisibility(View.VISIBLE);
                trialPanel.setVisibility(View.VISIBLE);

                if (locale.getCountry().equals("JP")) {
                    // Japanese locale shows an extra link in the banner
                    TextView jTxtPremiumBanner =
                            (TextView) findViewById(R.id.txtJpBanner);
                    jTxtPremiumBanner
                            .setTextColor(getResources().getColor(R.color.banner_text));

                    // The link resource is parsed as HTML for display, and taps on the banner go
                    // to LinkClickListener.
                    String link = getResources().getString(R.string.jp_upsell_link);
                    jTxtPremiumBanner.setText(Html.fromHtml(link));
                    jTxtPremiumBanner.setOnClickListener(new LinkClickListener(this));
                    jTxtPremiumBanner.setVisibility(View.VISIBLE);
                }
            } else {
                trialPanel.setVisibility(View.GONE);
            }
        }

        // At level 2 the trial text is hidden and the premium image shown. The trial panel and
        // upgrade button are made visible only when not licensed, otherwise they keep the
        // visibility they already had. The button is still given focus and listeners either way.
        if (LicenseSettings
                .getLevelFor(this, 0) ==
                2) {
            trialLicenseStatus.setVisibility(View.GONE);
            premiumStatus.setVisibility(View.VISIBLE);
            Button btnUpgrade =
                    (Button) findViewById(R.id.btnUpgradeGooglePlay);
            if (!licensed) {
                trialPanel.setVisibility(View.VISIBLE);
                btnUpgrade.setVisibility(View.VISIBLE);
            }
            btnUpgrade.setFocusableInTouchMode(true);
            btnUpgrade.requestFocus();
            btnUpgrade.setOnFocusChangeListener(new FocusResetListener(
                    this));
            btnUpgrade.setOnClickListener(new UpgradeClickListener(this));
        }
    }

    /**
     * Create activity operation
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context appContext = getApplicationContext();
        String pkgName = appContext.getPackageName();

        // With a known location, an activated device and a level other than 3, the lock screen is
        // shown and the locked state is then set to false.
        if (AntiTheftCommandHandler.getInstance()
                .isLocationKnown(MainScreen.this) && LicenseSettings
                .isActivated(this) && LicenseSettings
                .getLevelFor(this, 0) !=
                3) {
            // show lock screen
            AntiTheftCommandHandler.getInstance()
                    .showLockScreen(MainScreen.this);
            AntiTheftCommandHandler.getInstance()
                    .setLockedState(MainScreen.this, false);
        }

        // NameNotFoundException can only come from getApplicationInfo. If it is thrown, the
        // content view, entries and wizard launch are all skipped, but listener registration and
        // the license re-check below still run.
        try {
            // check if the app is installed on external storage
            if ((appContext.getPackageManager().getApplicationInfo(
                    pkgName, 0).flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE)
                    == debugFlag) {
                // Returning here skips setContentView, error-listener registration, the license
                // re-check and telemetry. onResume then sees a null list view and does not
                // refresh, and the dialog's OK button finishes the activity.
                showDialog(21);
                return;
            }
            setTitle(R.string.app_name);

            setContentView(R.layout.main_menu);

            // set visibility of licensed state
            TextView trialLicenseStatus =
                    (TextView) findViewById(R.id.trialText);
            // Filled from LicenseManager only while still null; because the field is static, later
            // MainScreen instances reuse the first value.
            if (null == licensed) {
                licensed =
                        LicenseManager.getInstance(this).isLicensed();
            }

            if (!licensed) {
                trialLicenseStatus.setVisibility(View.GONE);
            }
            // onItemClick looks entries up by list position in this vector; onResume rebuilds it
            // each time the screen returns.
            items = MainScreenEntryRegistry.getInstance()
                    .createEntries();

            // A device that is not activated goes to FirstLaunchWizardScreen with request code
            // RESULT_FIRST_USER; onActivityResult then switches on the wizard's result code, not
            // this request code.
            if (!LicenseSettings.isActivated(this)) {
                Intent startIntent = new Intent();
                startIntent
                        .setClass(this, FirstLaunchWizardScreen.class);
                startActivityForResult(startIntent, Activity.RESULT_FIRST_USER);
                AntiTheftCommandHandler.getInstance()
                        .setLockedState(MainScreen.this, false);
            }
        }
        catch (NameNotFoundException nameEx) {
            nameEx.printStackTrace();
        }

        // register license error listener
        LicenseSettings
                .registerErrorListener(new LicenseErrorListener(
                        this));

        // check the license again
        if (LicenseSettings.isActivated(this)
                && com.lanretro.mobilesecurity.common.SystemUtils.isNetworkAvailable(this, false)) {
            // Passed to checkLicense as its callback. The re-check needs an activated device and a
            // reachable network, and it is skipped at level 2.
            NoOpRunnable runAfterCheckLicense = new NoOpRunnable(this);

            LicenseSettings.getLicenseManager(this);
            if (LicenseSettings.getLevelFor(this, 0)
                    != 2) {
                // this is asynchronous call
                LicenseSettings.getLicenseManager(this).checkLicense(this,
                        runAfterCheckLicense);
            }
        }

        TelemetryReporter.postTask(this, AnalyticsScreen.MAIN_SCREEN);
    }

    /**
     * Activity result handler
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Dispatch uses resultCode only; requestCode is not read, so any child activity returning
        // one of these codes takes the same path.
        switch (resultCode) {
            case Activity.RESULT_FIRST_USER: {
                Log.d("nms",
                        "after agree umla");
                refreshLayout();

                // When online and below level 2 the task is handed to checkLicense. Otherwise it
                // goes through runOnUiThread, which runs it at once because this callback is
                // already on the UI thread.
                MainScreenInitTask task =
                        new MainScreenInitTask(MainScreen.this);

                if (SystemUtils.isNetworkAvailable(this, false)) {
                    Log.d(
                            "nms",
                            "run in license");
                    if (LicenseSettings.getLevelFor(
                            MainScreen.this,
                            0) != 2) {
                        LicenseSettings.getLicenseManager(
                                MainScreen.this).checkLicense(this,
                                task);
                    }
                    else {
                        Log.d(
                                "nms",
                                "run on ui thread.");
                        runOnUiThread(task);
                    }
                }
                else {
                    Log.d(
                            "nms",
                            "run on ui thread.");
                    runOnUiThread(task);
                }

                break;
            }
            // Result code 11 shows the cached server string from LiveUpdateManager as a short
            // toast, and only when that string is not null.
            case 11: {
                String tabWarning =
                        LiveUpdateManager.getCachedServer();
                if (tabWarning != null) {
                    Toast.makeText(this, tabWarning,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // A cancelled result from any child activity, such as the wizard, also closes the main
            // screen.
            case Activity.RESULT_CANCELED: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Custom the configuration change callback
     *
     * @param newConfig The updated configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the adapter and license banners so they match the new configuration.
        refreshLayout();
    }

    /**
     * Show dialog for report bug or notify binary build.
     *
     * @return the created dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids: 21 is the error dialog whose OK button finishes the activity, 20 is the bug report,
        // 22 the close dialog and 23 ContinuePremiumDlg. Any other id returns null.
        switch (id) {
            case 21: {
                ThemedAlertDialog thDiag =
                        new ThemedAlertDialog(this,
                                R.style.dialog_error);
                thDiag.setIcon(R.drawable.generic_error);
                thDiag.setTitle(R.string.msg_bin_build_title);
                thDiag.setMessage(getText(R.string.msg_bin_build_msg));
                thDiag.setButton(DialogInterface.BUTTON_POSITIVE,
                        getText(R.string.ok),
                        new FinishDialogClickListener(this));
                // Dismissal of dialog 21 is handled separately by MainScreenDismissListener, in
                // addition to the OK button.
                thDiag.setOnDismissListener(new
                        MainScreenDismissListener(this));
                return thDiag;
            }
            case 20: {
                ReportBugDialog reportBugDlg = new ReportBugDialog(this);
                reportBugDlg.setOwnerActivity(this);
                return reportBugDlg;
            }
            case 22: {
                return new CloseDialog(this);
            }
            case 23: {
                return new ContinuePremiumDlg(this);
            }
        }
        return null;
    }

    /**
     * Create options menu operation
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids here must match the cases in onOptionsItemSelected. All items share group 0 and
        // order 0, so they appear in the order they are added.
        menu.add(0, 0, 0,
                R.string.option_report_bug).setIcon(getResources()
                .getDrawable(R.drawable.option_report_bug));
        menu.add(0, 5, 0,
                R.string.liveupdate).setIcon(getResources()
                .getDrawable(R.drawable.option_download));
        menu.add(0, 1, 0,
                R.string.option_nms_ongoing_notifications).setIcon(
                getResources().getDrawable(
                        R.drawable.option_notification));
        menu.add(0, 2, 0,
                R.string.option_activity_log).setIcon(
                getResources().getDrawable(
                        R.drawable.option_activity_log));
        menu.add(0, 3, 0,
                R.string.menu_help).setIcon(
                getResources()
                        .getDrawable(android.R.drawable.ic_menu_help));
        menu.add(0, 4, 0, R.string.menu_about)
                .setIcon(
                        getResources().getDrawable(
                                android.R.drawable.ic_menu_info_details));
        return true;
    }

    /**
     * Item Selection callback
     */
    public void onItemClick(AdapterView parent, View view, int pos,
                            long id) {
        ((ScreenEntry) items.get(pos)).bindView(this, view);
    }

    /**
     * Handle menu selection operation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection returns true, unknown ids included, so the event is always reported as
        // handled.
        Intent intent = null;

        switch (item.getItemId()) {
            case 0: {
                Log.d("MainScreen", "report bug from menu");
                showDialog(20);
                break;
            }
            case 5: {
                Log.d("mainentry", "liveupdate on selected");
                // The intent carries an action string, but setClass makes it explicit, so it
                // always opens LiveupdateMainUI.
                intent =
                        new Intent("com.lanretro.mobilesecurity.liveupdate.main_ui");
                intent.setClass(this, LiveupdateMainUI.class);
                startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent();
                intent.setClass(this, NMSOngoingNotificationSetting.class);
                startActivity(intent);
                break;
            }
            case 2: {
                // Opening the activity log also posts an ACTIVITY_LOG telemetry task.
                startActivity(new Intent(this, ActivityLogActivity.class));
                TelemetryReporter.postTask(this,
                        AnalyticsScreen.ACTIVITY_LOG);
                break;
            }
            case 3: {
                startActivity(new Intent(this, AppHelpView.class));
                break;
            }
            case 4: {
                intent = new Intent();
                intent.setClass(this, ProductAboutView.class);
                startActivity(intent);
                break;
            }
        }
        return true;
    }

    /**
     * The prepare callback for the options menu.
     *
     * @return if the menu needs to show
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Resume event
     */
    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the screen. It rebuilds the entries, shows
        // the tablet and freemium dialogs when their preference flags are set, refreshes the
        // layout and checks for a freemium upgrade.
        super.onResume();
        items = MainScreenEntryRegistry.getInstance().createEntries();

        SharedPreferences tabletPref =
                getSharedPreferences("tablet_prefs",
                        MODE_PRIVATE);
        // A missing key reads as false, so no dialog is shown. showDialog reuses the dialog from
        // onCreateDialog on later calls.
        if (tabletPref.getBoolean("show_tablet_warning",
                false)) {
            SystemUtils.setTabletWarning(this, false);
            showDialog(22);
        }

        SharedPreferences freemium_pref =
                this.getSharedPreferences("freemium",
                        Context.MODE_PRIVATE);
        // Dialog 23 needs three things at once: an activated device, show_freemium_warning set in
        // the freemium preferences, and level 2.
        if (LicenseSettings.isActivated(this)) {
            if (freemium_pref.getBoolean(
                    "show_freemium_warning", false)) {
                if (LicenseSettings.getLevelFor(this,
                        0) ==
                        2) {
                    SystemUtils.setFreemiumWarning(this, false);
                    showDialog(23);
                }
            }
        }

        // Skipped after onCreate's early return for dialog 21, since the list and banner views
        // were never inflated.
        if (getListView() != null) {
            refreshLayout();
        }

        SystemUtils.checkFreemiumUpgrade(this);
    }

    /**
     * The start event
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

}
