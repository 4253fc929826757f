/*
 * Drives in-app billing against the Market billing service through static state shared with
 * BillingReceiver and BillingServiceConnection. initialize must run first: it stores the
 * application context and observer, checks platform and Market versions and starts binding. The
 * service reference itself is set later by the connection callback. Each request builds a bundle,
 * sends it over the bound service and records the returned request ID with its type, so the
 * receiver can match asynchronous responses. A persisted purchase gate allows one purchase at a
 * time, and processPendingOrders delivers the orders the receiver queued to the observer.
 */
package com.lanretro.licensemanager.aminappbilling.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.billing.ipc.BillingService;
import com.lanretro.licensemanager.LicenseManager;
import com.lanretro.licensemanager.aminappbilling.BillingController;
import com.lanretro.licensemanager.aminappbilling.Product;
import com.lanretro.licensemanager.aminappbilling.ProductCatalog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class BillingSender
{
  /**
   * Set and cleared only by BillingServiceConnection. Each request method checks it for null,
   * because binding completes asynchronously after initialize returns.
   */
  static BillingService service = null;
  private static Context context = null;
  private static BillingController observer = null;
  private static Activity activity = null;
  /**
   * Activity.startIntentSender, looked up by reflection on each purchase. A null value selects the
   * PendingIntent.send fallback.
   */
  private static Method startIntentSenderMethod = null;
  /**
   * Maps a request ID (boxed long) to its request type name. An entry is added after each request
   * and removed when the receiver handles the matching RESPONSE_CODE broadcast.
   */
  private static Map requestTypes = new Hashtable();
  /**
   * PurchaseRecord entries queued by the receiver and drained in one pass by processPendingOrders.
   */
  private static List pendingOrders = new ArrayList();
  private static final Class[] intentSenderParamTypes = new Class[] { IntentSender.class, Intent.class, int.class, int.class, int.class };
  /**
   * Argument array reused for the reflective startIntentSender call and overwritten on each
   * purchase.
   */
  private static Object[] intentSenderArgs = new Object[5];
  private static final ServiceConnection serviceConnection = new BillingServiceConnection();

  /**
   * Returns the first failure among the null-argument check, the version checks and binding.
   * RESULT_OK only means binding was started, not that the service is connected yet.
   */
  public static ResultCode initialize(Context context, BillingController observer)
  {
    Log.d("BillingSender", "Billing service open...");
    ResultCode resultCode = ResultCode.RESULT_OK;
    if (context == null || observer == null) {
      resultCode = ResultCode.RESULT_MARKET_CONTEXT_IS_NULL_ERROR;
    } else {
      // Stored as the application context, which outlives any activity. isInitialized treats a
      // non-null value here as initialized.
      BillingSender.context = context.getApplicationContext();
      BillingSender.observer = observer;

      resultCode = checkMarketVersion();
      if (resultCode == ResultCode.RESULT_OK) {
        resultCode = bindBillingService();
      }
    }
    return resultCode;
  }
  
  /**
   * RESULT_OK means Market accepted the request; a failure to launch the buy page is only logged.
   * The final outcome arrives later through BillingReceiver.
   */
  public static ResultCode requestPurchase(Product product, Activity activity) {
	    // The gate is still closed by an unfinished purchase. A RESTORE_TRANSACTIONS request is
	    // sent with its result ignored, and the observer shows an error toast.
	    if (isPurchaseEnabled() == false) {
	      BillingSender.restoreTransactions();
	      if (BillingSender.observer != null) {
	        BillingSender.observer.showErrorToast();
	      } 
	      return ResultCode.RESULT_CONCURRENT_TRANSACTION_ERROR;
	    } else {
	      /*
	       * Turn off the general service while user performing this purchase.
	       */
	      BillingSender.setPurchaseEnabled(false);
	    }

	    // Each early return below reopens the gate. Only a request Market accepted leaves the gate
	    // closed until the receiver reports the outcome.
	    if (BillingSender.service == null) {
	      BillingSender.enablePurchase();
	      return ResultCode.RESULT_MARKET_SERVICE_IS_NULL_ERROR;
	    }
	    ResultCode responseCode = ResultCode.RESULT_ERROR;

	    Log.d("BillingSender", "Purchase() begin...");
	    BillingSender.activity = activity;
	    Log.d("BillingSender", "initCompatibilityLayer()...");
	    try {
	      // Looks up startIntentSender(IntentSender, Intent, int, int, int) on the activity's
	      // class. If the lookup fails, the pending intent is sent directly instead.
	      BillingSender.startIntentSenderMethod = BillingSender.activity.getClass().getMethod("startIntentSender", intentSenderParamTypes);
	    } catch (SecurityException e) {
	      BillingSender.startIntentSenderMethod = null;
	      Log.e("BillingSender", "initCompatibilityLayer SecurityException : ");
	    } catch (NoSuchMethodException e) {
	      BillingSender.startIntentSenderMethod = null;
	      Log.e("BillingSender", "initCompatibilityLayer NoSuchMethodException : ");
	    }

	    Bundle bundle = makeRequestBundle("REQUEST_PURCHASE");
	    bundle.putString("ITEM_ID", product.productId);

	    Log.d("BillingSender", "Product ID = " + product.productId);

	    try {
	      bundle = BillingSender.service.request(bundle);
	    } catch (RemoteException e) {
	      BillingSender.enablePurchase();
	      return ResultCode.RESULT_ERROR;
	    }

	    // The ID is recorded before the response code is checked, so a rejected request can still
	    // be matched when its RESPONSE_CODE broadcast arrives.
	    long requestID = bundle.getLong("REQUEST_ID");
	    BillingSender.recordRequest(requestID, "REQUEST_PURCHASE");
	    responseCode = ResultCode.fromCode(bundle.getInt("RESPONSE_CODE"));
	    /*
	     * if something unexpected happened to Android Market, go back.
	     */
	    if (responseCode != ResultCode.RESULT_OK) {
	      BillingSender.setPurchaseEnabled(true);
	      BillingSender.enablePurchase();
	      return ResultCode.RESULT_RECEIVE_INTENT_ERROR;
	    } else {
	      PendingIntent pendingIntent = (PendingIntent) bundle.getParcelable("PURCHASE_INTENT");
	      if (pendingIntent == null) {
	        /*
	         * If it can not get PendingIntent to receive the response,
	         * then failure.
	         */
	        Log.e("BillingSender", "Error with requestPurchase");
	        BillingSender.enablePurchase();
	        return ResultCode.RESULT_RECEIVE_INTENT_ERROR;
	      } else {
	        Log.d("BillingSender", "receive pendingIntent...");
	      }

	      Intent intent = new Intent();
	      if (BillingSender.startIntentSenderMethod != null) {
	        try {
	          Log.d("BillingSender", "startBuyPageActivity()......");
	          // The arguments are the sender, an empty fill-in intent, and zero for the flag mask,
	          // the flag values and the extra flags.
	          intentSenderArgs[0] = pendingIntent.getIntentSender();
	          intentSenderArgs[1] = intent;
	          intentSenderArgs[2] = Integer.valueOf(0);
	          intentSenderArgs[3] = Integer.valueOf(0);
	          intentSenderArgs[4] = Integer.valueOf(0);
	          BillingSender.startIntentSenderMethod.invoke(BillingSender.activity, intentSenderArgs);
	        } catch (Exception e) {
	          Log.e("BillingSender", "error starting buy activity", e);
	        }
	      } else {
	        /*
	         * No startIntentSender available, send the pending intent directly.
	         */
	        try {
	          pendingIntent.send(BillingSender.activity, 0, intent);
	        } catch (PendingIntent.CanceledException e) {
	          Log.e("BillingSender", "error starting activity", e);
	        }
	      }
	    }
	    logResponse("Purchase", bundle);
	    // This line is reached only after RESULT_OK, so it returns RESULT_OK whether or not the
	    // buy page started.
	    return ResultCode.fromCode(bundle.getInt("RESPONSE_CODE"));
	  }

  /**
   * Returns null for IDs never recorded or already removed. BillingReceiver uses that null to drop
   * unmatched responses.
   */
  public static String getRequestType(long requestId) {
    return (String) requestTypes.get(requestId);
  }

  /**
   * Each record's payload is matched against ProductCatalog productIds. A record matching no
   * product (or with no catalog) is dropped with a log line. Any delivered purchase reopens the
   * purchase gate afterwards.
   */
  public static void processPendingOrders() {
    // Set only for purchase deliveries, which are what the gate waits for; refunds alone leave the
    // gate as it is.
    boolean refreshFlag = false;
    PurchaseRecord record = null;
    String productId = null;
    Product product = null;

    int orderSize = pendingOrders.size();

    // Linear scan of the catalog for each record. For example, a record whose payload is "gold" is
    // delivered only if some Product has productId "gold".
    for (int i = 0; i < orderSize; i++) {
      record = (PurchaseRecord) pendingOrders.get(i);
      productId = record.payload;

      product = null;
      if (ProductCatalog.products != null && productId != null) {
        Product[] products = ProductCatalog.products;
        int l = products.length;
        for (int i2 = 0; i2 < l; i2++) {
          Product pd = products[i2];
          if (pd.productId.equals(productId)) {
            product = pd;
            break;
          }
        }
      }

      if (product == null) {
        Log.e("BillingSender", "unknown product: " + productId);
        continue;
      }
      // A record queued with isValid true came from a REFUNDED state in BillingReceiver and is
      // reported as a refund. False means a new purchase.
      if (record.valid == true) {
        observer.onRefundSuccess(product, new Date(record.time));
      } else {
        observer.onPurchaseSuccess(product, new Date(record.time));
        refreshFlag = true;
      }
    }
    Log.d("BillingSender", "handle " + orderSize + "orders");
    // The queue is cleared after the loop, so records with unknown products are discarded rather
    // than retried.
    pendingOrders.clear();
    if (refreshFlag) {
      BillingSender.enablePurchase();
    }
  }

  private static void recordRequest(long requestID, String requestType)
  {
    requestTypes.put(requestID, requestType);
  }

  /**
   * Holds the order for later delivery. Nothing reaches the observer until processPendingOrders
   * runs after a successful confirmation.
   */
  public static void queueOrder(String productId, long purchaseTime, boolean isValid)
  {
    PurchaseRecord record = new PurchaseRecord(productId, purchaseTime, isValid);
    pendingOrders.add(record);
  }

  private static void logResponse(String requestType, Bundle response)
  {
    // Decoding goes through fromCode, and Bundle.getInt returns 0 for an absent key, so a missing
    // RESPONSE_CODE logs as RESULT_OK.
    ResultCode responseCode = ResultCode.fromCode(response.getInt("RESPONSE_CODE"));

    Log.d("BillingSender", requestType + " received : " + responseCode.toString());
  }

  /**
   * Persists the gate in the default shared preferences, so it survives process restarts. Does
   * nothing before initialize, because there is no context yet.
   */
  private static void setPurchaseEnabled(boolean enable) {
    if (context == null) {
      return;
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean("iab_purchase_enable", enable);
    editor.commit();
    Log.d("BillingSender", "setPurchaseEnable = " + enable);
  }

  /**
   * Returns true only if Market accepted the request. The purchase details themselves arrive later
   * in a PURCHASE_STATE_CHANGED broadcast.
   */
  public static boolean getPurchaseInformation(String notifyId)
  {
    boolean success = false;

    if (BillingSender.service == null) {
      return success;
    } else {
      Log.d("BillingSender", "GetPurchaseInformation()...");
    }
    Bundle bundle = null;
    // Generate nonce (arbitrary number used once only) for the transaction.
    long nonce = PurchaseVerifier.generateNonce();
    String[] notifyIds = {
        notifyId
    };
    bundle = makeRequestBundle("GET_PURCHASE_INFORMATION");
    bundle.putLong("NONCE", nonce);
    bundle.putStringArray("NOTIFY_IDS", notifyIds);
    try {
      bundle = BillingSender.service.request(bundle);
    } catch (RemoteException e) {
      return false;
    }

    long requestID = bundle.getLong("REQUEST_ID");
    BillingSender.recordRequest(requestID, "GET_PURCHASE_INFORMATION");
    int responseCode = bundle.getInt("RESPONSE_CODE");
    success = responseCode == ResultCode.RESULT_OK.ordinal();

    logResponse("GetPurchaseInformation", bundle);

    return success;
  }

  /**
   * Acknowledges these notification IDs to Market. Returns true only on RESULT_OK, which
   * BillingReceiver requires before delivering queued orders.
   */
  public static boolean confirmNotifications(String[] notifyIds) {
    boolean success = false;

    if (BillingSender.service == null) {
      return success;
    } else {
      Log.d("BillingSender", "ConfirmNotifications()...");
    }

    Bundle bundle = makeRequestBundle("CONFIRM_NOTIFICATIONS");
    bundle.putStringArray("NOTIFY_IDS", notifyIds);

    try {
      bundle = BillingSender.service.request(bundle);
    } catch (RemoteException e) {
      return false;
    }

    long requestID = bundle.getLong("REQUEST_ID");
    BillingSender.recordRequest(requestID, "CONFIRM_NOTIFICATIONS");
    int responseCode = bundle.getInt("RESPONSE_CODE");
    success = responseCode == ResultCode.RESULT_OK.ordinal();

    logResponse("ConfirmNotifications", bundle);

    return success;
  }

  /**
   * Fields common to every request: the method name, API version 1 and this app's package.
   * Dereferences context, so it must be called only after initialize.
   */
  private static Bundle makeRequestBundle(String method)
  {
    Bundle request = new Bundle();
    request.putString("BILLING_REQUEST", method);
    request.putInt("API_VERSION", 1);
    request.putString("PACKAGE_NAME", context.getPackageName());
    return request;
  }

  public static void removeRequest(long requestId) {
    requestTypes.remove(requestId);
  }

  /**
   * True once initialize received a non-null context, even if the version checks or binding then
   * failed.
   */
  public static boolean isInitialized() {
    if (context != null) {
      return true;
    }
    return false;
  }

  /**
   * Dereferences context, so calling it before initialize throws NullPointerException;
   * BillingReceiver guards it with isInitialized.
   */
  public static String getPackageName() {
    return context.getPackageName();
  }

  /**
   * Reopens the gate while holding the class monitor. The receiver and requestPurchase's failure
   * paths call it.
   */
  public static void enablePurchase() {
    synchronized (BillingSender.class) {
      setPurchaseEnabled(true);
    }
  }

  /**
   * Reports onPurchaseFailed to the observer if one was set. The observer field itself is kept.
   */
  public static void disposeObserver() {
    if (observer != null) {
      observer.onPurchaseFailed();
    }
  }

  public static String getAccountId() {
    if (context == null) {
      return null;
    }
    // Returns null before initialize; otherwise delegates to LicenseManager with the application
    // context.
    return LicenseManager.getInstance(context).getAccountId();

  }

  /**
   * Checks, in order, the bound service, a connected network, the background-data setting and
   * finally Market's own answer. The first failing check decides the result.
   */
  public static ResultCode checkBillingSupported() {
    if (service == null) {
      return ResultCode.RESULT_MARKET_SERVICE_IS_NULL_ERROR;
    } else {
      Log.d("BillingSender", "CheckBillingSupported()...");
    }

    boolean isNetworkConnected = false;
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");

    if (connectivityManager != null) {
      NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
      if (infos != null) {
        for (int i2 = 0; i2 < infos.length; i2++) {
          // Any interface in the CONNECTED state counts. With none connected, Market is reported
          // unavailable without sending a request.
          if (infos[i2].getState() == NetworkInfo.State.CONNECTED) {
            isNetworkConnected = true;
            break;
          }
        }
      }
    }

    if (isNetworkConnected == false) {
      return ResultCode.RESULT_SERVICE_UNAVAILABLE;
    }

    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null)
    {
        return ResultCode.RESULT_UNKNOWN_ERROR;
    }

    boolean bAllow = cm.getBackgroundDataSetting();
    if (bAllow == false)
    {
        return ResultCode.RESULT_BACKGROUND_DATA_ERROR;
    }

    Bundle bundle = BillingSender.makeRequestBundle("CHECK_BILLING_SUPPORTED");
    try {
      bundle = BillingSender.service.request(bundle);
    } catch (RemoteException e) {
      return ResultCode.RESULT_ERROR;
    } catch (Exception e)
    {
      return ResultCode.RESULT_BILLING_UNAVAILABLE;
    }

    logResponse("CheckBillingSupported", bundle);

    return ResultCode.fromCode(bundle.getInt("RESPONSE_CODE"));
  }

  public static boolean isPurchaseEnabled() {
    if (context == null) {
      return false;
    }
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    boolean enabled = prefs.getBoolean("iab_purchase_enable", true);
    Log.d("BillingSender", "getPurchaseEnable = " + enabled);
    return enabled;
  }

  /**
   * Requires API level 4 or higher and an installed Market package. The last four digits of
   * Market's versionCode must reach 2304 below API 11, or 5012 from API 11 on. For example,
   * versionCode 2305 passes on API 8 but fails on API 11.
   */
  private static ResultCode checkMarketVersion()
  {
    Log.d("BillingSender", "android version = " + Build.VERSION.RELEASE);
    if (Build.VERSION.SDK_INT < 4) {
      Log.w("BillingSender", "android version < 1.6, can not Billing!");
      return ResultCode.RESULT_ANDROID_VERSION_ERROR;
    }

    PackageInfo packageInfo = null;
    try {
      if (context == null) {
        return ResultCode.RESULT_MARKET_CONTEXT_IS_NULL_ERROR;
      }
      packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.w("BillingSender", "Market not install, can not Billing!");
      return ResultCode.RESULT_MARKET_NOT_INSTALL_ERROR;
    } catch (Exception e)
    {
      Log.w("BillingSender", "get Market Package Info error, can not Billing!");
      return ResultCode.RESULT_MARKET_NOT_INSTALL_ERROR;
    }
    Log.d("BillingSender", "Market: version code = " + packageInfo.versionCode + "; version name = " + packageInfo.versionName);

    if (Build.VERSION.SDK_INT < 11) {
		if (packageInfo.versionCode % 10000 < 2304) {
		  Log.w("BillingSender", "when 1.6 <= android version < 3.0, market version must be >= 2.3.4 , Otherwise can not Billing!");
		  return ResultCode.RESULT_DONUT_MARKET_VERSION_ERROR;
		}
	} else {
		if (packageInfo.versionCode % 10000 < 5012) {
		  Log.w("BillingSender", "when 3.0 <= android version, market version must be >= 5.0.12 , Otherwise can not Billing!");
		  return ResultCode.RESULT_HONEYCOMB_MARKET_VERSION_ERROR;
		}
	}

    return ResultCode.RESULT_OK;
  }

  /**
   * RESULT_OK means bindService accepted the request. The service reference is set only when
   * BillingServiceConnection.onServiceConnected runs later.
   */
  private static ResultCode bindBillingService()
  {
    if (BillingSender.context == null) {
      return ResultCode.RESULT_ERROR;
    }
    boolean success = false;

    try {
      Log.d("BillingSender", "binding to Market billing service......");
      // The intent is restricted to the Market package, so only that package's billing service can
      // be bound.
      success = context.bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
          serviceConnection, Context.BIND_AUTO_CREATE);
      if (success) {
        return ResultCode.RESULT_OK;
      } else {
        Log.e("BillingSender", "Could not bind to service.");
      }
    } catch (SecurityException e) {
      Log.e("BillingSender", "binding to Market billing serviceSecurity exception: " + e);
    } catch (Exception e) {
      Log.e("BillingSender", "binding to Market billing service exception: " + e);
    }
    return ResultCode.RESULT_BIND_MARKET_SERVICE_ERROR;
  }

  /**
   * Sends RESTORE_TRANSACTIONS with a fresh nonce and records its request ID for the receiver. Its
   * only caller, requestPurchase, ignores the returned code.
   */
  private static ResultCode restoreTransactions() {
    if (BillingSender.service == null) {
      return ResultCode.RESULT_MARKET_SERVICE_IS_NULL_ERROR;
    }

    Log.d("BillingSender", "RestoreTransactions()...");
    long nonce = PurchaseVerifier.generateNonce();
    ResultCode responseCode = ResultCode.RESULT_ERROR;
    Bundle bundle = null;
    bundle = BillingSender.makeRequestBundle("RESTORE_TRANSACTIONS");
    bundle.putLong("NONCE", nonce);

    try {
      bundle = BillingSender.service.request(bundle);
    } catch (RemoteException e) {
      return ResultCode.RESULT_ERROR;
    }
    long requestID = bundle.getLong("REQUEST_ID");
    BillingSender.recordRequest(requestID, "RESTORE_TRANSACTIONS");
    logResponse("restoreTransactions", bundle);
    responseCode = ResultCode.fromCode(bundle.getInt("RESPONSE_CODE"));
    return responseCode;
  }
}
