/*
 * Handles the three Market billing broadcasts by calling into BillingSender's shared static state.
 * A purchase-state change is verified and filtered to this package. Each record is then queued by
 * its state, and its notification ID is confirmed with Market before the queued orders are
 * delivered. A notify broadcast requests the purchase details, which come back as a later
 * purchase-state broadcast. A response-code broadcast is matched to its recorded request ID, and a
 * failed purchase request reopens the purchase gate. Nothing is handled until
 * BillingSender.initialize has stored a context.
 */
package com.lanretro.licensemanager.aminappbilling.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class BillingReceiver extends BroadcastReceiver {
  /**
   * Shared static monitor, so purchase-state handling and purchase-information requests never run
   * at the same time across receiver instances.
   */
  private static Object lock = new Object();
  
  /**
   * Writes the code's ordinal as a decimal string under "AMResponseCode" in the private "ping"
   * preferences. For example, RESULT_USER_CANCELED is stored as "1", so the order of ResultCode's
   * constants must not change.
   */
  private static void saveResponseCode(Context context, ResultCode code) {
    String amResponseCode = "AMResponseCode";
    SharedPreferences preferences = context.getSharedPreferences("ping", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(amResponseCode, Integer.toString(code.ordinal()));
    editor.commit();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("BillingReceiver", "onReceive(): ......");
    // The branches below call BillingSender.getPackageName and request helpers that dereference
    // the stored context, so broadcasts arriving before initialize are dropped.
    if (BillingSender.isInitialized() == false) {
      return;
    }
    if (intent == null) {
      return;
    }

    String action = intent.getAction();
    if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
      String signedData = intent.getStringExtra("inapp_signed_data");
      String signature = intent.getStringExtra("inapp_signature");

      synchronized (lock) {
        Log.d("BillingReceiver", "purchaseStateChanged()......");

        // A null result means verification failed. An empty list is treated as a restore with
        // nothing to deliver. Both cases end handling without confirming anything.
        ArrayList<PurchaseData> purchases = PurchaseVerifier.verifyPurchase2(signedData, signature);
        if (purchases == null) {
          Log.e("BillingReceiver", "verify purchase data failed!");
          return;
        } else if (purchases.isEmpty()) {
          Log.d("BillingReceiver", "restore Unmanaged transactions success!");
          return;
        }
        ArrayList<String> notifyList = new ArrayList<String>();
        for (PurchaseData data : purchases) {
          // Records for other packages are skipped entirely, so their notification IDs are never
          // confirmed here.
          if (BillingSender.getPackageName().equals(data.packageName)) {
            if (data.state.equals(PurchaseState.PURCHASED)) {
              // Only a record with a notification ID is a new delivery: the order is queued as a
              // non-refund and its ID is collected for confirmation. A null ID marks a restored
              // managed item, which is neither queued nor confirmed.
              if (data.notificationId != null) {
                BillingReceiver.saveResponseCode(context, ResultCode.RESULT_OK);
                Date date = new Date(data.purchaseTime);
                Log.d("BillingReceiver", "purchase date = " + date.toGMTString());
                BillingSender.queueOrder(data.orderId, data.purchaseTime, false);
                notifyList.add(data.notificationId);
              } else {
                Log.d("BillingReceiver", "restore Managed transactions success!");
              }
            } else if (data.state.equals(PurchaseState.REFUNDED)) {
              if (data.notificationId != null) {
                Date date = new Date(data.purchaseTime);
                Log.d("BillingReceiver", "refund date = " + date.toGMTString());
                // Queued with the refund flag set, which processPendingOrders later routes to
                // onRefundSuccess.
                BillingSender.queueOrder(data.orderId, data.purchaseTime, true);
                notifyList.add(data.notificationId);
              } else {
                Log.e("BillingReceiver", "refund notification ID = null !");
              }
            } else if (data.state.equals(PurchaseState.CANCELED)) {
              Log.d("BillingReceiver", "purchaseState = canceled");
              // A cancellation queues nothing. It tells the observer the purchase failed and
              // reopens the purchase gate that requestPurchase closed.
              BillingReceiver.saveResponseCode(context, ResultCode.RESULT_USER_CANCELED);
              if (data.notificationId != null) {
                // Send the notification ID to Android Market to confirm
                // that your application received the transaction info.
                notifyList.add(data.notificationId);
              }
              BillingSender.disposeObserver();
              BillingSender.enablePurchase();
            } else {
              Log.e("BillingReceiver", "unknown purchaseState!");
            }
          }
        }
        // Queued orders are delivered only after Market accepts the confirmation. If
        // confirmNotifications fails, the records stay in BillingSender's queue and go out with
        // the next successful batch.
        if (notifyList.isEmpty() == false) {
          String[] notifyIds = notifyList.toArray(new String[notifyList.size()]);
          if (BillingSender.confirmNotifications(notifyIds)) {
            BillingSender.processPendingOrders();
          }
        }
      }
    } else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
      String notifyId = intent.getStringExtra("notification_id");
      Log.d("BillingReceiver", "notify ID = " + notifyId);
      synchronized (lock) {
        // Sends a GET_PURCHASE_INFORMATION request for this single ID. The details arrive later as
        // a PURCHASE_STATE_CHANGED broadcast handled above.
        BillingSender.getPurchaseInformation(notifyId);
      }
    } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
      // Missing extras default to request ID -1 and to RESULT_ERROR's ordinal (6), so a response
      // without a code decodes as RESULT_ERROR.
      long requestId = intent.getLongExtra("request_id", -1);
      int resultCode = intent.getIntExtra("response_code", ResultCode.RESULT_ERROR.ordinal());
      // fromCode also maps any value outside the enum's range to RESULT_ERROR.
      ResultCode responseCode = ResultCode.fromCode(resultCode);

      Log.d("BillingReceiver", "onReceive(): checkResponseCode()......");
      String type = BillingSender.getRequestType(requestId);

      if (type != null) {
        Log.d("BillingReceiver", "RequestType = " + type + "; ResponseCode = " + responseCode);
      } else {
        Log.d("BillingReceiver", "Does not match request ID ! ResponseCode = " + responseCode);
        // A response whose ID was never recorded, or was already removed, is ignored. This return
        // also guarantees that type is non-null in the checks below.
        return;
      }
      // Each request ID is handled once: after removal, a duplicate response broadcast falls into
      // the unmatched branch above.
      BillingSender.removeRequest(requestId);

      // Android Market responded to a request.
      if (responseCode == ResultCode.RESULT_OK) {
        // RESULT_OK only means the request reached the server. The gate stays closed until a
        // purchase-state broadcast delivers or cancels the order.
        Log.d("BillingReceiver", "Android Market response : request was sent to the server successfully!");
      } else if (responseCode == ResultCode.RESULT_USER_CANCELED) {
        // Same cleanup as a CANCELED purchase state: record the cancel, report failure to the
        // observer, reopen the gate.
        BillingReceiver.saveResponseCode(context, responseCode);
        BillingSender.disposeObserver();
        BillingSender.enablePurchase();
        Log.w("BillingReceiver", "Android Market response : user pressed the back button on the checkout page instead of buying the item!");
      } else if (responseCode == ResultCode.RESULT_SERVICE_UNAVAILABLE) {
        // Only a purchase request holds the gate closed, so a failure of any other request type
        // leaves the gate as it is.
        if (type.equals("REQUEST_PURCHASE")) {
          BillingSender.enablePurchase();
        }
        Log.w("BillingReceiver", "Android Market response : network connection is down!");
      } else if (responseCode == ResultCode.RESULT_BILLING_UNAVAILABLE) {
        Log.w("BillingReceiver", "Android Market response : in-app billing is not available because user is ineligible for in-app billing!");
      } else if (responseCode == ResultCode.RESULT_ITEM_UNAVAILABLE) {
        if (type.equals("REQUEST_PURCHASE")) {
          BillingSender.enablePurchase();
        }
        Log.w("BillingReceiver", "AAndroid Market response : cannot find the requested item in the application's product list!");
      } else if (responseCode == ResultCode.RESULT_ERROR) {
        if (type.equals("REQUEST_PURCHASE")) {
          BillingSender.enablePurchase();
        }
        Log.w("BillingReceiver", "Android Market response : unexpected server error!");
      } else if (responseCode == ResultCode.RESULT_DEVELOPER_ERROR) {
        if (type.equals("REQUEST_PURCHASE")) {
          BillingSender.enablePurchase();
        }
        Log.w("BillingReceiver", "Android Market response : application has not declared the com.android.vending.BILLING permission!");
        Log.w("BillingReceiver", "or application not properly signed, or that you sent a malformed request!");
      } else {
        Log.w("BillingReceiver", "unknown Response Code!");
      }
    } else {
      Log.e("BillingReceiver", "unexpected action: " + action);
    }
  }
}
