/*
 * Stand-in for the market app's in-app billing service (another app: the service bound with action
 * "com.android.vending.billing.MarketBillingService.BIND" in package com.android.vending), written
 * only from the app's callers (aminappbilling/iab/BillingSender, BillingReceiver, PurchaseVerifier).
 * It answers the binder protocol of com.billing.ipc.BillingStub (token
 * "com.android.vending.billing.IMarketBillingService", transaction 1, a request Bundle in, a response
 * Bundle out, never null) and sends the market's broadcasts to the requesting package.
 *
 * It always answers UNPAID:
 *   CHECK_BILLING_SUPPORTED   RESPONSE_CODE 0 (supported)
 *   REQUEST_PURCHASE          RESPONSE_CODE 0, REQUEST_ID, PURCHASE_INTENT (the "checkout": a
 *                             broadcast that the user cancelled); the same cancel (RESPONSE_CODE
 *                             broadcast, response_code 1) is also sent at once. The app then shows
 *                             "purchase failed", closes the product list and reopens its gate.
 *   RESTORE_TRANSACTIONS      RESPONSE_CODE 0, REQUEST_ID; then PURCHASE_STATE_CHANGED with
 *                             {"nonce":<the request's nonce>,"orders":[]} and an empty signature:
 *                             no orders, nothing granted.
 *   GET_PURCHASE_INFORMATION,
 *   CONFIRM_NOTIFICATIONS     RESPONSE_CODE 0, REQUEST_ID.
 *   anything else             RESPONSE_CODE 5 (developer error).
 * It never sends IN_APP_NOTIFY, never an order in the purchased state, never an android.test.*
 * product and never a signature. Only a test's own call (setBillingSupportedCode) changes its
 * code, and that grants nothing.
 *
 * Use under Robolectric: install a package "com.android.vending" whose versionCode % 10000 >= 5012
 * (ShadowPackageManager), then
 *   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
 *       new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
 *       new ComponentName("com.android.vending", "standin.BillingServiceStandIn"),
 *       new BillingServiceStandIn(app));
 * and pick the in-app billing checker (LicenseManager setting license_checker=market).
 */
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.billing.ipc.BillingStub;

import java.util.ArrayList;
import java.util.List;

public class BillingServiceStandIn extends BillingStub {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> requests = new ArrayList<String>();
    private long nextRequestId = 1;
    private int billingSupportedCode = 0;

    public BillingServiceStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The RESPONSE_CODE of CHECK_BILLING_SUPPORTED (default 0; 3 = billing unavailable). */
    public synchronized void setBillingSupportedCode(int code) {
        billingSupportedCode = code;
    }

    /** The BILLING_REQUEST names received so far, oldest first. */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    @Override
    public synchronized Bundle request(Bundle request) {
        Bundle response = new Bundle();
        String method = request == null ? null : request.getString("BILLING_REQUEST");
        String packageName = request == null ? null : request.getString("PACKAGE_NAME");
        requests.add(String.valueOf(method));
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            response.putInt("RESPONSE_CODE", billingSupportedCode);
            return response;
        }
        long requestId = nextRequestId++;
        if ("REQUEST_PURCHASE".equals(method)) {
            Intent cancel = responseCode(packageName, requestId, 1);
            response.putInt("RESPONSE_CODE", 0);
            response.putLong("REQUEST_ID", requestId);
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(context, (int) requestId, cancel,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            // After the reply, so the app has recorded the request id; a second copy from the
            // checkout finds the id gone and is dropped.
            send(cancel);
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            long nonce = request.getLong("NONCE");
            response.putInt("RESPONSE_CODE", 0);
            response.putLong("REQUEST_ID", requestId);
            send(responseCode(packageName, requestId, 0));
            Intent state = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
            state.setPackage(packageName);
            state.putExtra("inapp_signed_data", "{\"nonce\":" + nonce + ",\"orders\":[]}");
            state.putExtra("inapp_signature", "");
            send(state);
        } else if ("GET_PURCHASE_INFORMATION".equals(method) || "CONFIRM_NOTIFICATIONS".equals(method)) {
            response.putInt("RESPONSE_CODE", 0);
            response.putLong("REQUEST_ID", requestId);
            send(responseCode(packageName, requestId, 0));
        } else {
            response.putInt("RESPONSE_CODE", 5);
            response.putLong("REQUEST_ID", requestId);
        }
        return response;
    }

    private static Intent responseCode(String packageName, long requestId, int code) {
        Intent intent = new Intent("com.android.vending.billing.RESPONSE_CODE");
        intent.setPackage(packageName);
        intent.putExtra("request_id", requestId);
        intent.putExtra("response_code", code);
        return intent;
    }

    private void send(final Intent intent) {
        handler.post(new Runnable() {
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
