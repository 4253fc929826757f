package com.lanretro.mobilesecurity.ping;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The install/weekly usage ping: module 12100 (12000 for a weekly-only pinger), at most once per
 * ping week, plus the upgrade ping that PackageMonitor requests after the app was replaced.
 * triggerPing makes the first try of a week; sendPingNow also retries a try that failed.
 */
final class UsagePinger
{
  private static final String PREFS = "NortonPingInstallOrWeekly";
  private static final String UPGRADE_SUCCESS = "NortonUpgradePingSuccess";

  final Context context;
  final boolean weekly;
  private final boolean sendNow;
  private final boolean upgrade;
  private final String taskName;

  UsagePinger(final Context context, final boolean weekly, final boolean sendNow,
      final boolean upgrade)
  {
    this.context = context;
    this.weekly = weekly;
    this.sendNow = sendNow;
    this.upgrade = upgrade;
    this.taskName = weekly ? "WeeklyPing" : "InstallOrWeeklyPing";
  }

  final void startPing()
  {
    new DelayedCheckThread(this, taskName).start();
  }

  /**
   * An upgrade ping is pending from the upgrade until one is sent (PackageMonitor stores false).
   */
  private boolean isUpgradePending(final SharedPreferences pref)
  {
    return upgrade || !pref.getBoolean(UPGRADE_SUCCESS, true);
  }

  final boolean shouldSendPing()
  {
    SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    if (isUpgradePending(pref))
    {
      return true;
    }
    // already sent in this ping week
    if (!PingHelper.isPingWeekChanged(pref, taskName))
    {
      return false;
    }
    // the first try of the week, or a retry asked for now
    return sendNow || PingHelper.isPingWeekChanged(pref, taskName + "Attempt");
  }

  final List<NameValuePair> buildPingData()
  {
    SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    List<NameValuePair> data = new ArrayList<NameValuePair>();
    data.add(new BasicNameValuePair("product", "Acme Guard"));
    data.add(new BasicNameValuePair("version", PingHelper.getAppVersion(context)));
    data.add(new BasicNameValuePair("language", PingHelper.getLocaleCode()));
    data.add(new BasicNameValuePair("module", weekly ? "12000" : "12100"));
    data.add(new BasicNameValuePair("MID", PingHelper.getDeviceIdentifier(context)));
    data.add(new BasicNameValuePair("error", "400"));
    data.add(new BasicNameValuePair("x", PingHelper.getLicenseInfo(context)));
    data.add(new BasicNameValuePair("OS", PingHelper.getOsVersion()));
    data.add(new BasicNameValuePair("sku", PingHelper.getSku(context)));
    data.add(new BasicNameValuePair("upgrade", isUpgradePending(pref) ? "1" : "0"));
    data.addAll(PingHelper.getDeviceInfoParams(context));
    return data;
  }

  /**
   * @param ok the server took the ping
   * @param sent one ping went out (sendPing gives 0 or 1, so it equals ok)
   */
  final void updatePingTime(final boolean ok, final boolean sent)
  {
    SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    String week = PingHelper.getPingWeek();
    editor.putString(taskName + "Attempt", week);
    if (ok && sent)
    {
      if (isUpgradePending(pref))
      {
        editor.putBoolean(UPGRADE_SUCCESS, true);
      }
      editor.putString(taskName, week);
    }
    editor.commit();
  }
}
