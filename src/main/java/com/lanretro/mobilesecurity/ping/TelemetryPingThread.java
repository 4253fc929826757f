package com.lanretro.mobilesecurity.ping;

import android.content.Context;
import android.util.Log;

import com.lanretro.mobilesecurity.common.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the 12002 telemetry rows. It first collects the current state into the table, then posts
 * every row with the common ping fields in front; rows that were sent are deleted.
 */
final class TelemetryPingThread extends Thread
{
  private Context context;

  TelemetryPingThread(final String threadName, final Context context)
  {
    super(threadName);
    this.context = context;
  }

  @Override
  public final void run()
  {
    // Without a network nothing is collected, so rows are not added twice for one send.
    if (!SystemUtils.isNetworkAvailable(context, true))
    {
      return;
    }

    TelemetryReporter.collectTelemetry(context);

    List<List<NameValuePair>> entries = PingHelper.loadPingEntries(context, "12002");
    if (entries.isEmpty())
    {
      return;
    }

    List<NameValuePair> header = new ArrayList<NameValuePair>();
    header.add(new BasicNameValuePair("product", "Acme Guard"));
    header.add(new BasicNameValuePair("version", PingHelper.getAppVersion(context)));
    header.add(new BasicNameValuePair("language", PingHelper.getLocaleCode()));
    header.add(new BasicNameValuePair("module", "12002"));
    header.add(new BasicNameValuePair("MID", PingHelper.getDeviceIdentifier(context)));
    header.add(new BasicNameValuePair("x", PingHelper.getLicenseInfo(context)));
    header.add(new BasicNameValuePair("OS", PingHelper.getOsVersion()));
    header.add(new BasicNameValuePair("sku", PingHelper.getSku(context)));

    int failed = PingHelper.sendPingEntries(context, "12002", header, entries);
    Log.i("AcmePing", "12002 telemetry ping: " + entries.size() + " rows, " + failed + " failed.");
  }
}
