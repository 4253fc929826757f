/*
 * Anti-theft main screen made of five CheckedTextView toggles, each gated by its own
 * LicenseSettings.getLevelFor code, plus an upgrade banner and an options menu. refreshToggles
 * finds the toggles, attaches the listener fields and sets each checked state from WipeLockPrefs.
 * It runs in onCreate right after setContentView and again in every onResume, so coming back from
 * another screen shows the current settings. An intent with the passwordreset action also opens
 * the passcode-lost dialog when the screen is created.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.RemoteLocator;
import com.lanretro.mobilesecurity.antitheft.WipeLockPrefs;
import com.lanretro.mobilesecurity.common.SystemUtils;
import com.lanretro.mobilesecurity.license.LicenseSettings;
import com.lanretro.mobilesecurity.ping.AnalyticsScreen;
import com.lanretro.mobilesecurity.ping.TelemetryReporter;

/**
 * This class is the main entry to anti-theft.
 */
public class AntiTheftMain extends Activity {

    // option menu
    private final int firstMenuId = 0;

    /**
     * Menu item ids. They are final int fields with constant initializers, so they count as
     * constant expressions, and onOptionsItemSelected can use them as case labels.
     */
    private final int secondMenuId = 1;

    private final int thirdMenuId = 2;

    /**
     * Package-private fields, reassigned from findViewById on each refreshToggles call.
     */
    CheckedTextView antiTheftToggle;

    CheckedTextView lockToggle;

    CheckedTextView wipeToggle;

    CheckedTextView sim1Toggle;

    CheckedTextView sim2Toggle;

    private static String devSettingsAction = "com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS";

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.anti_theftmain);
        // This call must follow setContentView, because refreshToggles looks up its views in the
        // inflated layout.
        refreshToggles();
        
        // The action is checked for null first because an intent may carry no action. The match
        // ignores case.
        if (getIntent().getAction() != null &&
        	getIntent().getAction().equalsIgnoreCase(
                			"com.lanretro.mobilesecurity.remotewipeandlock.passwordreset")) {
        	Dialog dialog = PasscodeDialogFactory.createDialog(
        			this, R.string.passcodeLostTitle, false);
        	dialog.show();
        }

        TelemetryReporter.postTask(this, AnalyticsScreen.ANTITHEFT_UI);
    }

    /**
     * Read only in refreshToggles. When it is true and location providers are not disabled, the
     * next refresh turns locate on, stores that setting, records the result and clears the flag.
     */
    boolean activationPending = false; // locate activation waiting for location providers

    private void refreshToggles() {
       antiTheftToggle =     (CheckedTextView) findViewById(R.id.at_locate_selection);
        // Every feature code gets the same treatment. Level 1 gives the enabled selector, an
        // enabled view and a click listener. Any other level shows the briefcase switch and
        // disables the view, leaving its checked state as it was.
        if (LicenseSettings.getLevelFor(this, 257) == 1) {
            antiTheftToggle.setCheckMarkDrawable(R.drawable.option_enabled_selector);
            SystemUtils.setViewEnabled(antiTheftToggle, true);
            antiTheftToggle.setOnClickListener(antiTheftClickListener);

            // The stored locate setting wins. If it is off, a pending activation completes here
            // once providers are on, so a refresh after location is enabled finishes the switch.
            // In every other case the box is cleared.
            if (WipeLockPrefs.isLocateEnabled(this)) {
                antiTheftToggle.setChecked(true);
            }  else if (activationPending
                        && !RemoteLocator.getInstance().isLocationProvidersDisabled()) {
                antiTheftToggle.setChecked(true);
                activationPending = false;
                WipeLockPrefs.setLocateEnabled(this, true);
                TelemetryReporter.recordLocateResult(this, "1");
            } else {
                antiTheftToggle.setChecked(false);
            }
    	}
        else {
            antiTheftToggle.setCheckMarkDrawable(R.drawable.ft_briefcase_switch);
            SystemUtils.setViewEnabled(antiTheftToggle, false);
        }

        // Despite its name, this toggle is the at_security_wipe_selection view. It shows
        // WipeLockPrefs.isWipeEnabled, and its clicks go to OptionTwoToggleListener.
        lockToggle     =     (CheckedTextView)findViewById(R.id.at_security_wipe_selection);
        if (LicenseSettings.getLevelFor(AntiTheftMain.this, 264) == 1) {
            lockToggle.setCheckMarkDrawable(R.drawable.option_enabled_selector);
            SystemUtils.setViewEnabled(lockToggle, true);
            lockToggle.setOnClickListener(lockClickListener);

          	if (WipeLockPrefs.isWipeEnabled(this)){
          		lockToggle.setChecked(true);
          	} else {
          		lockToggle.setChecked(false);
          	}
    	}
        else {
            lockToggle.setCheckMarkDrawable(R.drawable.ft_briefcase_switch);
            SystemUtils.setViewEnabled(lockToggle, false);
        }
        
        // Likewise, wipeToggle is the at_lock_wipe_selection view and mirrors isLockEnabled.
        wipeToggle       =  (CheckedTextView)findViewById(R.id.at_lock_wipe_selection);
        if (LicenseSettings.getLevelFor(this, 258) == 1) {
            wipeToggle.setCheckMarkDrawable(R.drawable.option_enabled_selector);
            SystemUtils.setViewEnabled(wipeToggle, true);
            wipeToggle.setOnClickListener(wipeClickListener);

           	if (WipeLockPrefs.isLockEnabled(this)){
        		wipeToggle.setChecked(true);
        		} else {
        		wipeToggle.setChecked(false);
        		}
    	}
        else {
            wipeToggle.setCheckMarkDrawable(R.drawable.ft_briefcase_switch);
            SystemUtils.setViewEnabled(wipeToggle, false);
        }
        
        // sim1Toggle mirrors isSimLockEnabled. It uses locateClickListener, which is an
        // OptionOneToggleListener, not the listener attached to antiTheftToggle.
        sim1Toggle =	(CheckedTextView) findViewById(R.id.at_simlock_selection);
        if (LicenseSettings.getLevelFor(this, 272) == 1) {
            sim1Toggle.setCheckMarkDrawable(R.drawable.option_enabled_selector);
            SystemUtils.setViewEnabled(sim1Toggle, true);
            sim1Toggle.setOnClickListener(locateClickListener);
            
            if (WipeLockPrefs.isSimLockEnabled(this)) {
            	sim1Toggle.setChecked(true);
            	} else {
            	sim1Toggle.setChecked(false);
            	}
    	}
        else {
            sim1Toggle.setCheckMarkDrawable(R.drawable.ft_briefcase_switch);
            SystemUtils.setViewEnabled(sim1Toggle, false);
        }
        
        // sim2Toggle mirrors isSecurityWipeEnabled and uses alarmClickListener.
        sim2Toggle =	(CheckedTextView) findViewById(R.id.at_simalarm_selection);
        if (LicenseSettings.getLevelFor(this, 288) == 1) {
            sim2Toggle.setCheckMarkDrawable(R.drawable.option_enabled_selector);
            SystemUtils.setViewEnabled(sim2Toggle, true);
            sim2Toggle.setOnClickListener(alarmClickListener);
            
            if (WipeLockPrefs.isSecurityWipeEnabled(this)) {
            	sim2Toggle.setChecked(true);
            	} else {
            	sim2Toggle.setChecked(false);
            	}
    	}
        else {
            sim2Toggle.setCheckMarkDrawable(R.drawable.ft_briefcase_switch);
            SystemUtils.setViewEnabled(sim2Toggle, false);
        }
        
        // set up premium upsell field
        FrameLayout premiumLayout = (FrameLayout)findViewById(R.id.upgradebanner_panel);
        TextView upgrade = (TextView)findViewById(R.id.upgradebanner_text);
        // The banner is set INVISIBLE rather than GONE, so it still takes up its space in the
        // layout when hidden.
        if (LicenseSettings.getLevelFor(this, 0) == 2) {
        	premiumLayout.setVisibility(View.VISIBLE);
        	upgrade.setOnClickListener(new UpgradeInfoListener(this));
        }
        else {
        	premiumLayout.setVisibility(View.INVISIBLE);
        }
    }
    
 // Create listeners for the buttons
    private final View.OnClickListener antiTheftClickListener = new LocationToggleListener(this);

    /**
     * Each listener is created once, when the activity object is built and before onCreate runs,
     * and is handed this activity. The same instances are reattached on every refresh.
     */
    private final View.OnClickListener lockClickListener = new OptionTwoToggleListener(this);

    private final View.OnClickListener wipeClickListener = new OptionThreeToggleListener(this);

    private final View.OnClickListener alarmClickListener = new CheckToggleListener(this);

    private final View.OnClickListener locateClickListener = new OptionOneToggleListener(this);
    
	/**
     * onCreateOptionsMenu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, firstMenuId, Menu.NONE, R.string.anti_theft_intro_title);
        item.setIcon(getResources().getDrawable(R.drawable.ic_menu_info));

        item = menu.add(Menu.NONE, secondMenuId, Menu.NONE, R.string.anti_theft_buddy_option_title);
        item.setIcon(getResources().getDrawable(R.drawable.ic_title_at_theft_menu));

        // This item is labelled with R.string.upgrade, but selecting it opens the passcode dialog
        // with the change-passcode title.
        item = menu.add(Menu.NONE, thirdMenuId, Menu.NONE, R.string.upgrade);
        item.setIcon(getResources().getDrawable(R.drawable.ic_menu_emp));

        return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
            case firstMenuId:
                Intent intent1 = new Intent(this, RmtCmdIntroScreen.class);
                startActivity(intent1);
                break;
            case secondMenuId:
                Intent intent2 = new Intent(this, BuddySettings.class);
                startActivity(intent2);
                break;
            case thirdMenuId:
            	Dialog dialog = PasscodeDialogFactory.createDialog(
            			this, R.string.passcodeChangeTitle, true);
            	dialog.show();
                break;
            default:
            }
            // Returns true for every id, including ids that fall into the empty default branch.
            return true;
        }
            

    @Override
    protected void onResume() {
        super.onResume();
    	// Rereads preferences and license levels so that changes made on other screens show up. On
    	// first start this runs right after the refresh in onCreate.
    	refreshToggles();
    }
}
