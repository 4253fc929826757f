/*
 * Sends a one-off license-type change ping built from the values stored in the license_pref
 * preferences. The stored old type acts as a pending flag: when it is empty, nothing is sent. It
 * is removed only after a send returns a positive result, so an offline or failed attempt leaves
 * it in place for a later run. Each run reads both types, builds the name/value list and hands it
 * to PingHelper.
 */
package com.lanretro.mobilesecurity.ping;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanretro.mobilesecurity.common.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class LicenseTypePingThread extends Thread
{
  private Context appContext;

  LicenseTypePingThread(final String threadName, final Context context)
  {
    super(threadName);
    appContext = context;
  }

  @Override
  public final void run()
  {
    final SharedPreferences pref = appContext.getSharedPreferences("license_pref", Context.MODE_PRIVATE);
    String oldType = pref.getString("old_license_type", "");
    String newType = pref.getString("new_license_type", "");
    // Only the old type is checked, so a missing key (read as an empty default) skips the ping
    // even when a new type is stored.
    if (TextUtils.isEmpty(oldType))
    {
      // call has been ping'ed for this transaction already
      return;
    }
    
    // Without a network the thread ends quietly and the old type stays stored for the next run.
    if (SystemUtils.isNetworkAvailable(appContext, true))
    {
      Log.i("AcmePing", "12003 License Type ping started.");
      
      List<NameValuePair> data = new ArrayList<NameValuePair>();
      Log.i("AcmePing", "prepare data for license type ping");
      data.add(new BasicNameValuePair("product", "Acme Guard"));
      data.add(new BasicNameValuePair("version", PingHelper.getAppVersion(appContext)));
      data.add(new BasicNameValuePair("language", PingHelper.getLocaleCode()));
      data.add(new BasicNameValuePair("module", "12003"));
      data.add(new BasicNameValuePair("MID", PingHelper.getDeviceIdentifier(appContext)));
      data.add(new BasicNameValuePair("error", "400"));
      data.add(new BasicNameValuePair("x", PingHelper.getLicenseInfo(appContext)));
      data.add(new BasicNameValuePair("m", oldType));
      data.add(new BasicNameValuePair("n", newType));
      data.add(new BasicNameValuePair("OS", PingHelper.getOsVersion()));
      data.add(new BasicNameValuePair("sku", PingHelper.getSku(appContext)));
      data.add(new BasicNameValuePair("upgrade", "0"));
      // if the communication is not successful, give up this ping
      if (PingHelper.sendPing(data, appContext) > 0)
      {
        // Only the old type is removed, so a repeat run returns early while the new type remains;
        // commit writes synchronously on this background thread.
        pref.edit().remove("old_license_type").commit();
        
        Log.i("AcmePing", "12003 License Type ping completed.");
      }
      else
      {
        Log.i("AcmePing", "12003 License Typ ping failed.");
      }
    }
  }
}
