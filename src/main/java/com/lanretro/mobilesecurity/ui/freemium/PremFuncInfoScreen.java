/*
 * Screen listing premium functions, with an upgrade button and a close button. onCreate shows
 * either the premium image or the premium text based on license level and validity, and hides
 * feature items whose TabletDetector flags are clear. It also reads the upgrade path and an
 * optional title and info from the intent extras. The upgrade button's listener starts the license
 * checker's expiry dialog with an UpgradeCompleteTask, which later reads upgradePath. onResume
 * makes the button focusable in touch mode and focuses it, and FocusResetListener removes that
 * touch-mode focusability when focus leaves.
 */
package com.lanretro.mobilesecurity.ui.freemium;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.common.TabletDetector;
import com.lanretro.mobilesecurity.license.LicenseSettings;

public class PremFuncInfoScreen extends Activity {
    private Button focusButton = null;
    /**
     * Package-visible so UpgradeCompleteTask can report it; it is null when the intent has no
     * UPGRADE_PATH extra.
     */
    String upgradePath;
	private TextView infoView;
	private TextView titleView;
	private LinearLayout titleLayout;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.functionlist);

		// Add premium version text views
		final TextView premTextView = (TextView) findViewById(R.id.premTextView);
		final ImageView premImageView = (ImageView) findViewById(R.id.premImageView);

		titleLayout = (LinearLayout) findViewById(R.id.purchase_title_layout);
		titleView = (TextView) findViewById(R.id.purchase_title);
		infoView = (TextView) findViewById(R.id.purchase_information);

		// Set the visibility of premium and basic version text views
		if (LicenseSettings.getLevelFor(this, 0) == 2) {
			premTextView.setVisibility(View.GONE);
			premImageView.setVisibility(View.VISIBLE);
		} else {
			// Make it invisible for now and then enable it based on license
			// state
			premImageView.setVisibility(View.GONE);
			if (LicenseManager.getInstance(this).isValidLicense()) {
				premTextView.setVisibility(View.VISIBLE);
			}
        }

        // hide the items whose feature flag is not set
        if (!TabletDetector.getInstance().isFlagSet(1)) {
            RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.premiumItem4Container);
            RelativeLayout parentLayout_title = (RelativeLayout) findViewById(R.id.premiumItem5Container);
            parentLayout.setVisibility(View.GONE);
            parentLayout_title.setVisibility(View.GONE);
        }
        if (!TabletDetector.getInstance().isFlagSet(2)) {
            RelativeLayout galleryLayout = (RelativeLayout) findViewById(R.id.premiumItem6Container);
            galleryLayout.setVisibility(View.GONE);
        }

        // Add upgrade button to upgrade directly
        focusButton = (Button) findViewById(R.id.btn_update_function);
        focusButton.setOnFocusChangeListener(new FocusResetListener(this));
        focusButton.setOnClickListener(new PurchaseClickListener(this));

        // Add close button to close screen
        Button closeButton = (Button) findViewById(R.id.btn_close_function);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // upgrade path reported after a purchase
        upgradePath = getIntent().getStringExtra("UPGRADE_PATH");

		String title = getIntent().getStringExtra("advanced_premium_title");
		String info = getIntent().getStringExtra("advanced_premium_info");
		// Only the title decides: a title with no info still shows the block, and setText(null)
		// leaves the info text empty.
		if (title == null) {
			titleLayout.setVisibility(View.GONE);
        } else {
			titleLayout.setVisibility(View.VISIBLE);
			titleView.setText(title);
			infoView.setText(info);
        }
    }

    @Override
    protected void onResume() {
        // Focusability is restored each time the screen resumes, because FocusResetListener clears
        // it whenever the button loses focus.
        focusButton.setFocusableInTouchMode(true);
        focusButton.requestFocus();

        super.onResume();
    }
}
