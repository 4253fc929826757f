/*
 * License checker backed by in-app billing. The constructor builds the product catalog from
 * resource arrays, loads the LicenseData for the given slot, creates the BillingController on it
 * and records the billing start-up result. showExpiryDialog either shows the current license
 * period or, when no days remain and billing reports OK, stores the caller's activity and runnable
 * as pending and opens the product list, where a purchase result later runs that runnable.
 * Activity status and remaining days are read from the shared LicenseData, whose expiry date the
 * controller rewrites.
 */
package com.lanretro.licensemanager.aminappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanretro.licensemanager.EulaAgreement;
import com.lanretro.licensemanager.LicenseChecker;
import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.licensemanager.LicenseState;
import com.lanretro.licensemanager.aminappbilling.iab.BillingSender;
import com.lanretro.licensemanager.aminappbilling.iab.ResultCode;
import com.lanretro.licensemanager.aminappbilling.ui.LicenseInfo;
import com.lanretro.licensemanager.aminappbilling.ui.ProductListUI;
import com.lanretro.licensemanager.aminappbilling.ui.UnableToBillingDialog;

import java.util.Calendar;
import java.util.Date;

public final class MarketLicense extends LicenseChecker {
    private ResultCode checkResult;
    private ResultCode transactionResult;

    public MarketLicense(Context context, int slot) {
        super(context);

        String[] productIds = LicenseChecker.context.getResources().getStringArray(
                2131034114);
        String[] productTitle = LicenseChecker.context.getResources().getStringArray(
                2131034116);
        int[] productTrialDays = LicenseChecker.context.getResources().getIntArray(
                2131034115);
        // The catalog is built only when ids and titles have equal counts; otherwise
        // ProductCatalog.products is left as it was. Index i of each array describes the same
        // product, with its trial days taken from the int array.
        if (productIds.length != productTitle.length) {
            Log.e("AndroidMarketInAppBillingLicenseChecker",
                    "Configuration for product list error: number of product id is not equal number of product title or product description");
        } else {
            ProductCatalog.products = new Product[productIds.length];
            for (int i = 0; i < productIds.length; i++) {
                ProductCatalog.products[i] = new Product(productIds[i], 0.0f,
                        productTitle[i], null, productTrialDays[i]);
            }
        }

        // Order matters: LicenseData must be loaded before init reads it, and init must run before
        // getInstance, which returns null until then.
        LicenseData.load(context, slot);
        BillingController.init(context, LicenseData.getLicenseData());

        // Kept for showExpiryDialog, which shows the error dialog instead of the product list
        // whenever this result is not RESULT_OK.
        checkResult = BillingController.getInstance().queryBillingResult();
    }

    private static void showBillingError(ResultCode result) {
        Intent intent = new Intent();
        intent.setClass(context, UnableToBillingDialog.class);
        // The dialog receives the enum's ordinal, so reordering ResultCode constants changes which
        // reason it is given.
        int code = result.ordinal();
        intent.putExtra("com.lanretro.licensemanager.aminappbilling.ui.UnableToBillingDialog.reason", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public LicenseState getLicenseType() {
        return LicenseState.FIXED;
    }

    @Override
    public void showExpiryDialog(final Activity activity, final Runnable runnable) {

        long remainDays = EulaAgreement.getLicenseChecker(activity)
                .getRemainingDays();
        LicenseManager lm = LicenseManager.getInstance(activity);
        int usedDays = lm.getUsedDays();
        // Days still owed are remaining minus used; with 20 remaining and 5 used the license info
        // screen opens instead of the product list.
        if (remainDays - usedDays > 0) {
            Intent intent = new Intent();
            intent.setClass(context, LicenseInfo.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_start", LicenseData.getLicenseData()
                    .getStartDate());
            intent.putExtra("key_expire", LicenseData
                    .getLicenseData().getExpiryDate());
            context.startActivity(intent);
        } else {
            if (checkResult.compareTo(ResultCode.RESULT_OK) != 0) {
                showBillingError(checkResult);
                return;
            }

            transactionResult = BillingSender.checkBillingSupported();

            // A concurrent transaction returns with nothing shown and no pending action stored.
            if (transactionResult
                    .compareTo(ResultCode.RESULT_CONCURRENT_TRANSACTION_ERROR) == 0) {
                return;
            }
            if (transactionResult.compareTo(ResultCode.RESULT_OK) != 0) {
                showBillingError(transactionResult);
                return;
            }

            // The pending pair must be stored before the product list opens so that a purchase
            // result can run the runnable afterwards.
            BillingController.getInstance().setPending(activity, runnable);
            Intent intent = new Intent();
            intent.setClass(context, ProductListUI.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public long getRemainingDays() {
        LicenseData licenseData = LicenseData.getLicenseData();
        return licenseData.getRemainingDays();
    }

    @Override
    public boolean isActive() {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        Calendar expiryTime = Calendar.getInstance();
        LicenseData licenseData = LicenseData.getLicenseData();
        if (licenseData.getExpiryDate() == null) {
            return false;
        }

        expiryTime.setTime(licenseData.getExpiryDate());

        // Active up to and including the expiry instant; a missing expiry date counts as inactive.
        if (now.compareTo(expiryTime) <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public String getStatus() {
        return isActive() ? "ACTIVE" : "UNKNOWN";
    }

    @Override
    public boolean isMarketBillingSupported() {
        ResultCode supported = BillingSender.checkBillingSupported();
        // Unlike showExpiryDialog, a concurrent transaction counts as supported here.
        if (supported
                .compareTo(ResultCode.RESULT_CONCURRENT_TRANSACTION_ERROR) == 0)
            return true;
        if (supported.compareTo(ResultCode.RESULT_OK) == 0)
            return true;
        Log.v("AndroidMarketInAppBillingLicenseChecker", String.format(
                "isSupportAMInAppBilling(): not support AM in app billing, "
                        + "reason: %s", supported.toString()));
        return false;
    }
}
