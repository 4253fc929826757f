/*
 * Shows a summary of three protection sections: anti-theft, call block and web protection.
 * onCreate only inflates the layout and caches view references. onResume sets the license banners,
 * then hides or shows each section according to TabletDetector flags 1 and 2, the anti-phishing
 * state and the license level, writing counters read through ProtectionSummary only when they are
 * non-zero. At level 2 a closing block overrides much of that work: it shows the content and
 * sections, sets every status to on and wires the upgrade and close buttons. At any other level
 * the whole content block is hidden.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.common.ProtectionSummary;
import com.lanretro.mobilesecurity.common.TabletDetector;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ui.antiphishing.AntiPhishingManager;

public class ProtectionSummaryScreen extends Activity {

    // license status flag
    private static Boolean licensed = null;

    // Anti-theft related items
    private LinearLayout contentLayout;
    private LinearLayout antiTheftLayout;
    private TextView antiTheftStatus;
    private TextView locateLabel;
    private TextView locateTimesText;
    private TextView lockTimesText;
    private TextView wipeTimesText;
    private TextView installedAppsText;
    private TextView malwareCountText;
    private TextView lastScanText;

    // Call Block related items
    private LinearLayout callBlockLayout;
    private TextView callBlockStatus;
    private TextView blockedCallsText;
    private TextView blockedSmsText;
    private TextView callBlockHint;

    // Web Protection related items
    private LinearLayout webLayout;
    private TextView webStatus;
    private TextView totalWebPagesText;
    private TextView blockedWebPagesText;
    private TextView webHint;

    /**
     * Listeners for these buttons are attached only at level 2 in onResume.
     */
    private Button upgradeButton;
    private Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up once here, and onResume only changes their text and visibility. A
        // line made visible on one resume therefore stays visible on later ones unless a later
        // branch hides it again.
        setContentView(R.layout.summary_screen_main);

        // Get references to all UI controls.
        contentLayout =
                (LinearLayout) findViewById(R.id.pvacy_summary_content_block);
        upgradeButton = (Button) findViewById(R.id.pvacy_btn_upgrade);
        closeButton = (Button) findViewById(R.id.pvacy_btn_close);

        // Anti-theft related items
        antiTheftLayout =
                (LinearLayout) findViewById(R.id.pvacy_summary_anti_theft_block);
        antiTheftStatus =
                (TextView) findViewById(R.id.pvacy_anti_theft_status);
        locateLabel = (TextView) findViewById(R.id.pvacy_locate_times_label);
        locateTimesText = (TextView) findViewById(R.id.pvacy_locate_times);
        lockTimesText = (TextView) findViewById(R.id.pvacy_lock_times);
        wipeTimesText = (TextView) findViewById(R.id.pvacy_wipe_times);
        installedAppsText =
                (TextView) findViewById(R.id.pvacy_installed_apps);
        malwareCountText = (TextView) findViewById(R.id.pvacy_malware_count);
        lastScanText = (TextView) findViewById(R.id.pvacy_last_scan);

        // Call Block related items
        callBlockLayout =
                (LinearLayout) findViewById(R.id.pvacy_summary_call_sms_block);
        callBlockStatus =
                (TextView) findViewById(R.id.pvacy_call_sms_status);
        blockedCallsText =
                (TextView) findViewById(R.id.pvacy_blocked_calls_times);
        blockedSmsText =
                (TextView) findViewById(R.id.pvacy_blocked_sms_times);
        callBlockHint =
                (TextView) findViewById(R.id.pvacy_call_sms_block_hint);

        // Web Protection related items
        webLayout =
                (LinearLayout) findViewById(R.id.pvacy_summary_web_browsing_block);
        webStatus = (TextView) findViewById(R.id.pvacy_web_browsing_status);
        totalWebPagesText =
                (TextView) findViewById(R.id.pvacy_checked_web_pages);
        blockedWebPagesText =
                (TextView) findViewById(R.id.pvacy_blocked_web_pages);
        webHint =
                (TextView) findViewById(R.id.pvacy_web_browsing_block_hint);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // set visibility of licensed state
        TextView trialLicenseStatus =
                (TextView) findViewById(R.id.trialText);
        // A static cache kept apart from MainScreen's, filled from LicenseManager only the first
        // time it is null.
        if (null == licensed) {
            licensed =
                    LicenseManager.getInstance(this).isLicensed();
        }
        if (!licensed) {
            trialLicenseStatus.setVisibility(View.GONE);
        }

        ImageView premiumStatus =
                (ImageView) findViewById(R.id.premiumImage);

        // Level 2 decides most branches below and the closing block that overrides them.
        boolean isLicensedUser =
                LicenseSettings.getLevelFor(this,
                        0) ==
                        2;

        // At level 2 the trial text is hidden and the premium image shown. Otherwise the image is
        // hidden and the trial text is shown only when licensed is true.
        if (isLicensedUser) {
            trialLicenseStatus.setVisibility(View.GONE);
            premiumStatus.setVisibility(View.VISIBLE);
        } else {
            premiumStatus.setVisibility(View.GONE);
            if (licensed) {
                trialLicenseStatus.setVisibility(View.VISIBLE);
            }
        }

        // Set the title.
        TextView summaryText =
                (TextView) findViewById(R.id.pvacy_summary_title);
        summaryText.setText(R.string.lbl_pvacy_summary_heading);

        // get data from sp
        int lockTimes =
                ProtectionSummary.getInt(this,
                        "cached_lock_times");
        int locateTimes =
                ProtectionSummary.getInt(this,
                        "cached_locate_times");
        int wipeTimes =
                ProtectionSummary.getInt(this,
                        "cached_wipe_times");

        // Show and populate Anti-Theft items if that feature is supported.
        if (TabletDetector.getInstance().isFlagSet(1)) {
            // Below level 2 the locate label is hidden.
            if (!isLicensedUser) {
                locateLabel.setVisibility(View.GONE);
            }

            // A pending locate request takes priority. Next, if none of locate, lock, wipe
            // passcode, wipe or unlock is set up, the status reads not set. Only otherwise are the
            // counts shown. Example: with locate 3, lock 0 and wipe 1, the locate and wipe lines
            // appear and the lock line keeps its layout visibility.
            if (AntiTheftCommandHandler.getInstance()
                    .isLocateRequested(ProtectionSummaryScreen.this)) {
                antiTheftStatus.setText(getString(R.string.lbl_ptc_summary_at_location_requested));
                antiTheftStatus.setTextColor(getResources().getColor(R.color.pvacy_premium_feature_text_color));
            } else if (!AntiTheftCommandHandler.getInstance()
                    .isLocateEnabled(ProtectionSummaryScreen.this) &&
                    !AntiTheftCommandHandler.getInstance()
                            .isLockAllowed(ProtectionSummaryScreen.this) &&
                    !AntiTheftCommandHandler.getInstance()
                            .isWipePasscodeSet(ProtectionSummaryScreen.this) &&
                    !AntiTheftCommandHandler.getInstance()
                            .isWipeAllowed(ProtectionSummaryScreen.this) &&
                    !AntiTheftCommandHandler.getInstance()
                            .isUnlockAllowed(ProtectionSummaryScreen.this)) {
                antiTheftStatus.setText(getString(R.string.lbl_ptc_summary_at_not_set));
                antiTheftStatus.setTextColor(getResources().getColor(R.color.pvacy_premium_feature_text_color));
            } else {
                // Show locate count if any.
                if (locateTimes != 0) {
                    locateTimesText.setVisibility(View.VISIBLE);
                    locateTimesText.setText(getString(R.string.lbl_ptc_summary_at_locate_times,
                            locateTimes));
                }
                // Show lock count if any.
                if (lockTimes != 0) {
                    lockTimesText.setVisibility(View.VISIBLE);
                    lockTimesText.setText(getString(R.string.lbl_ptc_summary_at_locked_times,
                            lockTimes));
                }
                // Show wipe count if any.
                if (wipeTimes != 0) {
                    wipeTimesText.setVisibility(View.VISIBLE);
                    wipeTimesText.setText(getString(R.string.lbl_ptc_summary_at_wiped_times,
                            wipeTimes));
                }
            }
        } else {
            // Without flag 1 the whole anti-theft block is hidden, and the level-2 block re-shows
            // it only when flag 1 is set.
            antiTheftLayout.setVisibility(View.GONE);
        }

        // Determine in how many applications a malware threat
        // was detected
        int totalInstAppCount =
                ProtectionSummary.getInt(this,
                        "cached_total_inst_app_count");
        int malwareCount =
                ProtectionSummary.getInt(this,
                        "cached_malware_count");
        // The malware lines appear only when the installed-app count is non-zero. In that case the
        // threat count is shown even when it is 0, and the last scan date string is appended to
        // its label.
        if (totalInstAppCount != 0) {
            installedAppsText.setVisibility(View.VISIBLE);
            installedAppsText.setText(getString(R.string.lbl_ptc_summary_malware_total,
                    totalInstAppCount));
            malwareCountText.setVisibility(View.VISIBLE);
            malwareCountText.setText(getString(R.string.lbl_ptc_summary_malware_threatened,
                    malwareCount));
            String lastScanDate =
                    ProtectionSummary.getString2(this, "last_scan_date");
            lastScanText.setVisibility(View.VISIBLE);
            lastScanText.setText(getString(R.string.lbl_ptc_summary_malware_last_scan)
                    + lastScanDate);
        }

        int blockedCallTimes =
                ProtectionSummary.getInt(this,
                        "cached_block_call_times");
        int blockedSmsTimes =
                ProtectionSummary.getInt(this,
                        "cached_block_sms_times");

        // Show and populate Call Block items if that feature is supported.
        boolean isPlayApkSupported =
                LicenseSettings.getLevel(512) ==
                        3;
        if (!isPlayApkSupported && TabletDetector.getInstance().isFlagSet(2)) {
            if (blockedCallTimes != 0) {
                blockedCallsText.setVisibility(View.VISIBLE);
                blockedCallsText.setText(getString(R.string.lbl_ptc_summary_calls_blocked_times,
                        blockedCallTimes));
            }
            if (blockedSmsTimes != 0) {
                blockedSmsText.setVisibility(View.VISIBLE);
                blockedSmsText.setText(getString(R.string.lbl_ptc_summary_emails_blocked_times,
                        blockedSmsTimes));
            }
            if (!isLicensedUser) {
                callBlockStatus.setText(R.string.lbl_currently_off);
                callBlockStatus.setTextColor(getResources().getColor(R.color.pvacy_free_feature_text_color));
                callBlockHint.setVisibility(View.GONE);
            }
        } else {
            callBlockLayout.setVisibility(View.GONE);
        }

        // Show and populate Web Protection items.
        int totalWebPages =
                ProtectionSummary.getInt(this,
                        "cached_total_web_pages");
        int blockWebPages =
                ProtectionSummary.getInt(this,
                        "cached_block_web_pages");
        // When anti-phishing is enabled, the page totals appear once at least one page has been
        // checked, with blocked pages shown even at 0. When it is disabled, the status reads not
        // set.
        boolean enabled =
                AntiPhishingManager.isEnabled(ProtectionSummaryScreen.this);
        if (enabled) {
            if (totalWebPages != 0) {
                totalWebPagesText.setVisibility(View.VISIBLE);
                totalWebPagesText.setText(getString(R.string.lbl_ptc_summary_web_checked_pages,
                        totalWebPages));
                blockedWebPagesText.setVisibility(View.VISIBLE);
                blockedWebPagesText.setText(getString(R.string.lbl_ptc_summary_web_blocked_pages,
                        blockWebPages));
            }
            if (!isLicensedUser) {
                webStatus.setText(getString(R.string.lbl_currently_off));
                webStatus.setTextColor(getResources().getColor(R.color.pvacy_free_feature_text_color));
                webHint.setVisibility(View.GONE);
            }
        } else {
            webStatus.setText(getString(R.string.lbl_ptc_summary_at_not_set));
            webStatus.setTextColor(getResources().getColor(R.color.pvacy_premium_feature_text_color));
        }

        // Set the description text based on upgrade entitlement
        if (isLicensedUser) {
            // At level 2 this block runs last and overwrites the statuses and hints set above. The
            // anti-theft and call block sections come back only when their flags are set, but the
            // web section and all three statuses are set to on regardless. For example, with
            // anti-phishing disabled, the not-set web status is replaced by the on label.
            contentLayout.setVisibility(View.VISIBLE);
            // Set focus at 'upgrade' button
            upgradeButton.requestFocus();
            // Below level 2 no listeners are attached to either button here.
            upgradeButton.setOnClickListener(new PremiumInfoClickListener(this));
            closeButton.setOnClickListener(new CloseClickListener(this));
            if (TabletDetector.getInstance().isFlagSet(1)) {
                antiTheftLayout.setVisibility(View.VISIBLE);
            }
            antiTheftStatus.setText(getString(R.string.lbl_ptc_summary_at_status_on));
            antiTheftStatus.setTextColor(getResources().getColor(R.color.pvacy_premium_feature_text_color));
            locateLabel.setVisibility(View.VISIBLE);
            if (TabletDetector.getInstance().isFlagSet(2)) {
                callBlockLayout.setVisibility(View.VISIBLE);
            }
            callBlockStatus.setText(R.string.lbl_ptc_summary_call_sms_status_on);
            callBlockStatus.setTextColor(getResources().getColor(R.color.pvacy_premium_feature_text_color));
            callBlockHint.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.VISIBLE);
            webStatus.setText(getString(R.string.lbl_ptc_summary_call_sms_status_on));
            webStatus.setTextColor(getResources().getColor(R.color.pvacy_premium_feature_text_color));
            webHint.setVisibility(View.VISIBLE);
        } else {
            // Below level 2 the content block is hidden, even though the counters and statuses
            // above were still filled in.
            contentLayout.setVisibility(View.GONE);
        }
    }
}
