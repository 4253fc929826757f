/*
 * Trial license checker whose state depends only on a fixed expiry date compared with the current
 * clock. The dialog built in showExpiryDialog picks its text from isLicensed and isActive. It
 * closes through DismissListener, which cancels the dialog stored in the button's tag.
 */
package com.lanretro.licensemanager.trial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanretro.licensemanager.LicenseChecker;
import com.lanretro.licensemanager.LicenseState;
import com.lanretro.mobilesecurity.R;

import java.util.Date;

/**
 * License checker for a trial that ends at a fixed date.
 */
public final class TrialLicense extends LicenseChecker {
    /**
     * Defaults to the construction time, so a null expiry passed in makes the trial inactive at
     * once.
     */
    private Date expiryDate = new Date();

    public TrialLicense(Context context, Date expiryDate) {
        super(context);
        if (expiryDate != null) {
            this.expiryDate = expiryDate;
        }
    }

    @Override
    public LicenseState getLicenseType() {
        return LicenseState.FIXED;
    }

    @Override
    public void showExpiryDialog(Activity activity, Runnable runnable) {
        final Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2130903148);
        dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        TextView info = (TextView) dialog.findViewById(R.id.information);

        if (isLicensed()) {
            String expiredMessage = null;
            if (isActive()) {
                expiredMessage = activity.getString(2131099765);
            } else {
                expiredMessage = activity.getString(2131099767);
            }
            // The message is the active or inactive line, a blank line, then a common second line.
            expiredMessage += "\n\n";
            expiredMessage += activity.getString(2131099766);
            info.setText(expiredMessage);
        } else {
            info.setText(2131099764);
        }

        Button button = (Button) dialog.findViewById(R.id.button);
        button.setTag(dialog);
        button.setOnClickListener(new DismissListener(this));
        dialog.show();
    }

    @Override
    public long getRemainingDays() {
        Date date = new Date();
        long current = date.getTime();
        long time = expiryDate.getTime();
        // days left, rounded up
        long remain = (time - current + 86400000L - 1) / 86400000L;
        return remain > 0 ? remain : 1;
    }

    @Override
    public boolean isActive() {
        return expiryDate.after(new Date());
    }

    @Override
    public String getStatus() {
        return isActive() ? "ACTIVE" : "EXPIRED";
    }
}
