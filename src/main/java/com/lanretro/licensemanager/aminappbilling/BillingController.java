/*
 * Singleton that reacts to billing outcomes by rewriting the shared LicenseData dates, closing the
 * product list screen and running an action the caller left waiting. MarketLicense must call init
 * first, since getInstance returns null until then. A caller stores an activity and runnable
 * through setPending before opening the purchase screen. An accepted purchase, a failed one, or a
 * refund with a known expiry then posts that runnable on the activity's main thread and clears it.
 */
package com.lanretro.licensemanager.aminappbilling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.licensemanager.aminappbilling.iab.BillingSender;
import com.lanretro.licensemanager.aminappbilling.iab.ResultCode;

import java.util.Calendar;
import java.util.Date;

/**
 * Handles billing results and updates the license data.
 */
public final class BillingController {
    private static BillingController instance;
    private Context context;
    private LicenseData licenseData;
    /**
     * Set together with pendingActivity by setPending and cleared together by runPendingAction;
     * nothing is posted unless both are non-null.
     */
    private Runnable pendingRunnable;
    private Activity pendingActivity;
    private Activity productListActivity;

    private BillingController(Context context, LicenseData licenseData) {
        this.context = context;
        this.licenseData = licenseData;
    }

    public static BillingController getInstance() {
        return instance;
    }

    static void init(Context context, LicenseData licenseData) {
        instance = new BillingController(context, licenseData);
    }

    public static boolean isBillingUnavailable() {
        return !BillingSender.isPurchaseEnabled();
    }

    /**
     * Posting with zero delay on the activity's main looper queues the runnable on that activity's
     * main thread instead of running it inline. The fields are cleared after the try, even when
     * posting throws, so a stored action is posted at most once.
     */
    private void runPendingAction() {
        try {
            if (pendingActivity != null && pendingRunnable != null) {
                final Handler handler = new Handler(
                        pendingActivity.getMainLooper());
                handler.postDelayed(pendingRunnable, 0);
            }
        } catch (Exception e) {
            Log.e("AMBillingLicenseControllor", "error", e);
        }
        pendingActivity = null;
        pendingRunnable = null;
    }

    public void setProductListActivity(Activity activity) {
        Log.d("AMBillingLicenseControllor", "ProductListUI Activity is updated"
                + " to " + activity);
        this.productListActivity = activity;
    }

    void setPending(Activity activity, Runnable runnable) {
        this.pendingActivity = activity;
        this.pendingRunnable = runnable;
    }

    public void onPurchaseSuccess(Product product, Date transactionDate) {
        Log.d("AMBillingLicenseControllor", "onSuccess transactionDate = "
                + transactionDate.toGMTString());
        Calendar licenseStart = Calendar.getInstance();
        licenseStart.setTime(transactionDate);

        LicenseManager lm = LicenseManager.getInstance(context);
        int usedDays = lm.getUsedDays();
        // A purchase is refused while more days remain than have been used; with 30 remaining and
        // 12 used it returns before any dates change and the pending action stays stored.
        if (licenseData.getRemainingDays() > usedDays) {
            Log.e("AMBillingLicenseControllor",
                    "before product expiration can not purchase twice, "
                            + "please contact developer to refund!");
            return;
        }

        Calendar licenseEnd = Calendar.getInstance();
        Date oldExpiryDate = licenseData.getExpiryDate();
        if (oldExpiryDate != null) {
            licenseEnd.setTime(oldExpiryDate);
            // When the old expiry is later than the transaction, the new period begins at the old
            // expiry, so unused days are kept: a transaction on day 0, an old expiry on day 5 and
            // trialDays 30 give an expiry on day 35.
            if (licenseEnd.compareTo(licenseStart) > 0) {
                licenseStart = licenseEnd;
            }
        }
        licenseStart.add(Calendar.DATE, product.trialDays);

        licenseData.updateDates(transactionDate, licenseStart.getTime());
        if (productListActivity != null) {
            productListActivity.finish();
        }
        Toast.makeText(context, context.getText(2131099772),
                Toast.LENGTH_LONG).show();
        runPendingAction();
    }

    public void onPurchaseFailed() {
        Toast.makeText(context,
                context.getText(2131099771),
                Toast.LENGTH_LONG).show();
        if (productListActivity != null) {
            productListActivity.finish();
        }
        runPendingAction();
    }

    public void onRefundSuccess(Product product, Date refundDate) {
        if (licenseData.getExpiryDate() != null) {
            Calendar licenseEnd = Calendar.getInstance();
            licenseEnd.setTime(licenseData.getExpiryDate());
            // The refunded product's days are taken off the end: an expiry on day 40 with
            // trialDays 30 gives day 10.
            licenseEnd.add(Calendar.DATE, -1 * product.trialDays);

            // If the refund falls after that reduced end, both dates are set to the refund date,
            // so a refund on day 12 leaves start and expiry at day 12.
            if (refundDate.getTime() > licenseEnd.getTime().getTime()) {
                Log.e("AMBillingLicenseControllor",
                        "purchase date must >= expiration date!");
                licenseData.updateDates(refundDate, refundDate);
            } else {
                licenseData.updateDates(refundDate, licenseEnd.getTime());
            }
            runPendingAction();
        } else {
            Log.e("AMBillingLicenseControllor",
                    "Refund success, but the license data is null!");
            return;
        }

    }

    ResultCode queryBillingResult() {
        return BillingSender.initialize(context, this);
    }

    public void showErrorToast() {
        Toast.makeText(context, context.getText(2131099776),
                Toast.LENGTH_LONG).show();
    }
}
