/*
 * Full-screen lock screen whose two tabs host UnlockByPasscodeTab and UnlockByBuddyTab as separate
 * activities. It keeps a static handle to the latest instance and a static tab index that onResume
 * reapplies, and it swallows system keys before dispatch. While in front it marks LockService as
 * locked, and onStop and onUserLeaveHint clear that flag. onStop also starts a lock toast that
 * showToastIfLocked keeps rescheduling through the handler until cancelToast runs in onRestart or
 * onDestroy.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.EmergencyCallState;
import com.lanretro.mobilesecurity.service.LockService;
import com.lanretro.mobilesecurity.service.NortonBootCompletedReceiver;

public class TabLockScreen extends TabActivity {
	private Handler handler;
	private static TabLockScreen instance = null;
	TabHost tabHost;

	private Drawable selectedBackground;
	private Toast lockToast;
	private boolean toastCancelled = false;
	private EmergencyCallState lockManager;

	public static TabLockScreen getInstance() {

		return instance;
	}

	static int currentTab = 0;

	/**
	 * Relies on the tab host's first child being a LinearLayout whose first child is the
	 * TabWidget, with each indicator a RelativeLayout. The tab at index gets the background saved
	 * in onCreate and a black title, and every other tab is made transparent with a white title.
	 */
	final void highlightTab(int index) {
		LinearLayout hostLayout = (LinearLayout) tabHost.getChildAt(0);
		TabWidget tabWidget = (TabWidget) hostLayout.getChildAt(0);
		int tabCount = tabWidget.getChildCount();

		for (int j = 0; j < tabCount; j++) {
			RelativeLayout tabLayout = (RelativeLayout) tabWidget
					.getChildAt(j);

			TextView titleView = (TextView) ((TextView) tabHost
					.getTabWidget().getChildAt(j)
					.findViewById(android.R.id.title));

			if (j == index) {
				tabLayout.setBackgroundDrawable(this.selectedBackground);
				titleView.setTextColor(Color.BLACK);
			} else {
				tabLayout.setBackgroundColor(0);
				titleView.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Setting toastCancelled is what stops the repeating chain, because showToastIfLocked checks
	 * it before anything else.
	 */
	private void cancelToast() {
		if (lockToast != null) {
			lockToast.cancel();
			toastCancelled = true;
		}
	}

	/**
	 * Shows the toast unless the emergency call screen is up, then posts a RefreshScreenTask two
	 * seconds later. The task is posted even when the toast is skipped, so only toastCancelled
	 * ends the chain. Needs the handler, lockManager and toast from onCreate, and a view on the
	 * toast as set in onStop.
	 */
	final void showToastIfLocked() {
		if (toastCancelled) {
			return;
		}
		if (!this.lockManager.isInEmergencyCallScreen()) {
			this.lockToast.show();
		}
		this.handler.postDelayed(new RefreshScreenTask(this), 2000L);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// System keys such as back and home are consumed here, so neither this activity nor its
		// tabs receive them.
		if (event.isSystem()) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		final Resources res = this.getResources();
		instance = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		this.tabHost = getTabHost();

		TabHost.TabSpec passcodeTabSpec = this.tabHost.newTabSpec(
				"unlock_passcode").setIndicator(
				res.getText(R.string.text_unlock_by_passcode),
				res.getDrawable(R.drawable.passcode)).setContent(
				new Intent(this, UnlockByPasscodeTab.class));
		tabHost.addTab(passcodeTabSpec);

		TabWidget tabWidget = (TabWidget) ((LinearLayout) tabHost
				.getChildAt(0)).getChildAt(0);

		TabHost.TabSpec extractTabSpec = this.tabHost.newTabSpec("unlock_buddy")
				.setIndicator(res.getText(R.string.text_unlock_by_buddy),
						res.getDrawable(R.drawable.buddy))
				.setContent(new Intent(this, UnlockByBuddyTab.class));

		tabHost.addTab(extractTabSpec);

		// The first tab's indicator background is kept as the selected look before the loop below
		// clears the other tabs, since highlightTab reapplies it.
		this.selectedBackground = ((RelativeLayout) tabWidget.getChildAt(0))
				.getBackground();

		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			ImageView image = (ImageView) tabHost.getTabWidget()
					.getChildAt(i).findViewById(android.R.id.icon);
			image.setPadding(0,0,0,15);
			image.setMaxHeight(16);
			image.setMaxWidth(16);
			if (i != 0) {
				((RelativeLayout) tabWidget.getChildAt(i))
						.setBackgroundColor(0);
			}
		}
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		Log.d("debug", "Starting lock service...");
		// The toast is created without a view; onStop inflates and sets one before it is first
		// shown.
		this.lockToast = new Toast(this);
		this.handler = new Handler();
		this.lockManager = new EmergencyCallState(this);
		highlightTab(0);
	}

	@Override
	protected void onDestroy() {
		cancelToast();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		cancelToast();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Marked locked before the tab is restored. If the boot-completed receiver says the lock
		// screen should finish, finish() is called, but the FinishScreenTask is still posted for
		// five seconds later.
		LockService.setLocked(true);
		super.onResume();
		getTabHost().setCurrentTab(currentTab);
		if (NortonBootCompletedReceiver.shouldFinishLockScreen()) {
			finish();
		}
		this.handler.postDelayed(new FinishScreenTask(this), 5000L);
	}

	@Override
	protected void onStop() {
		// Leaving the foreground rearms the toast before the locked flag is cleared: it gets a
		// fresh locked_toast view, toastCancelled is reset, and the repeating show starts.
		if (this.lockToast != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View toastView = inflater.inflate(
					R.layout.locked_toast, null);
			this.lockToast.setView(toastView);
			this.lockToast.setDuration(1);
			this.toastCancelled = false;
			showToastIfLocked();
		}
		super.onStop();
		LockService.setLocked(false);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		LockService.setLocked(false);
	}
}
