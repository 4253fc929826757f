package com.lanretro.smrs.collector.tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanretro.zip.ZipEntry2;
import com.lanretro.archive.zip.ZipWriter;
import com.lanretro.smrs.collector.command.CollectorCommand;
import com.lanretro.smrs.collector.command.CommandRequest;
import com.lanretro.smrs.collector.provider.CollectorDataProvider;
import com.lanretro.smrs.collector.provider.CollectorProviderHolder;
import com.lanretro.smrs.collector.report.CollectorReport;
import com.lanretro.smrs.collector.report.ReportWriter;
import com.lanretro.smrs.collector.report.RuntimeInfoBuilder;
import com.lanretro.smrs.collector.report.model.PackageInfo2;
import com.lanretro.smrs.collector.report.runtime.RuntimeInfo;
import com.lanretro.smrs.collector.settings.CollectorHelper;
import com.lanretro.smrs.stats.DeviceIdProvider;
import com.lanretro.smrs.upload.UploadConfig;
import com.lanretro.smrs.upload.Uploader;
import com.lanretro.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Builds a zipped report of package and runtime data and posts it, honouring the Wi-Fi setting and
 * the upload interval.
 */
public final class UploadInventoryCommand
  extends CollectorCommand
{
  private boolean forceUpload = false;
  
  public UploadInventoryCommand(boolean forceUpload)
  {
    this.forceUpload = forceUpload;
  }
  
  /**
   * Counts runtime records stamped at or after the collect cutoff time, and records on the report
   * whether any exist.
   */
  private static int countRecords(Context context, CollectorReport report)
  {
    CollectorDataProvider provider = CollectorProviderHolder.getInstance(context);
    Uri uri = RuntimeInfo.CONTENT_URI;
    String[] selectionArgs = new String[1];
    selectionArgs[0] = String.valueOf(CollectorHelper.getCollectCutoffTime(context));
    Cursor runtimeInfoCursor = provider.query(uri, null, "time>=?", selectionArgs, null);
    try
    {
      int recordCount = runtimeInfoCursor.getCount();
      report.setHasRuntimeInfos((runtimeInfoCursor != null) && (recordCount > 0));
      return recordCount;
    }
    finally
    {
      if (runtimeInfoCursor != null) {
        runtimeInfoCursor.close();
      }
    }
  }
  
  @Override
  protected final void execute(Context context, CommandRequest request)
  {
    android.os.Process.setThreadPriority(11);
    if (CollectorHelper.isUploadOnlyOnWifi(context))
    {
      if (!NetworkUtils.isWifiConnected(context))
      {
        log(context, 5, context.getString(2131099694));
        return;
      }
    }
    else if (!NetworkUtils.isAnyNetworkConnected(context))
    {
      log(context, 5, context.getString(2131099693));
      return;
    }
    boolean smHasBeenPosted = false;
    boolean mustTemporalyPostpone = false;
    try
    {
      long lastTryTimestamp = CollectorHelper.getSettingLong(context, "op_last_uploadtime", -1L);
      // A value of -1 means no stored attempt, so the interval check is skipped.
      if (lastTryTimestamp >= 0L)
      {
        // postpone while the configured interval has not elapsed, with 10 seconds of slack
        long lastTryTimeAllowed = lastTryTimestamp + 60000 * request.config.intervalMinutes;
        long currTimestamp = System.currentTimeMillis();
        // Example: last try at T with a 60 minute interval allows T+3,600,000. At T+3,595,000 the
        // gap is 5,000 ms, below the slack, so the upload proceeds.
        if ((lastTryTimeAllowed > currTimestamp) && (lastTryTimeAllowed - currTimestamp >= 10000L)) {
          mustTemporalyPostpone = true;
        }
        if (mustTemporalyPostpone)
        {
          log(context, 5, context.getString(2131099696));
          return;
        }
      }
      log(context, 3, context.getResources().getString(2131099680));
      
      CollectorReport report = new CollectorReport();
      report.setUploadedBy(context.getPackageName());
      report.setDeviceId(DeviceIdProvider.getDeviceId(context));
      
      Cursor cursor = CollectorProviderHolder.getInstance(context).query(PackageInfo2.CONTENT_URI, null, null, null, null);
      try
      {
        report.getStaticInfo().getPackages().clear();
        if ((cursor != null) && (cursor.getCount() > 0))
        {
          report.getStaticInfo().setDeviceInfo(RuntimeInfoBuilder.collectRuntimeInfo(context));
          
          report.setHasStaticInfo(true);
        }
        else
        {
          // without pending package data, the static info is only sent when the SIM changed
          String nowImsi = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
          String lastImsi = CollectorHelper.getSettingString(context, "imsi", "");
          boolean removedSim = false;
          // The IMSI is stored only as a sha1Delimited hash, so the current one is hashed before
          // comparing. A missing SIM counts as a change only if one was stored.
          if (nowImsi == null) {
            removedSim = !TextUtils.isEmpty(lastImsi);
          } else if (!NetworkUtils.sha1Delimited(nowImsi).equals(lastImsi)) {
            removedSim = true;
          }
          if (!removedSim)
          {
            report.setHasStaticInfo(false);
          }
          else
          {
            report.getStaticInfo().setDeviceInfo(RuntimeInfoBuilder.collectRuntimeInfo(context));
            report.setHasStaticInfo(true);
          }
        }
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
      // This must run before the hasRuntimeInfos check below, because it sets the report's runtime
      // data flag.
      int nowCount = countRecords(context, report);
      if (isDebugEnabled()) {
        log(context, 4, nowCount + " runtime infos will be uploaded!");
      }
      // Nothing to send: return before the flag below is set, so the last upload time stays
      // unchanged.
      if ((!report.hasStaticInfo()) && (!report.hasRuntimeInfos()))
      {
        log(context, 5, context.getString(2131099695));
        return;
      }
      // from here on the attempt updates the last upload time, whether it succeeds or not
      smHasBeenPosted = true;
      
      UploadConfig uConfig = new UploadConfig();
      uConfig.setEnabled(true);
      String url = CollectorHelper.getSettingString(context, "collector_url", null);
      long urlValidTime = CollectorHelper.getSettingLong(context, "url_valid_time", 0L);
      // A stored URL is used only while its valid time is in the future. Otherwise the configured
      // URL is used.
      if ((url == null) || (urlValidTime <= 0L) || (urlValidTime <= System.currentTimeMillis())) {
        url = request.config.url;
      }
      uConfig.setUrl(url);
      Uploader uploader = new Uploader(uConfig);
      
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ZipWriter zw = new ZipWriter(out);
      zw.setLevel(8);
      ZipEntry2 ze = new ZipEntry2("CollectedData-" + Calendar.getInstance().getTimeInMillis() + ".xml");
      zw.putNextEntry(ze);
      ReportWriter rw = new ReportWriter(context, zw);
      rw.writeReport(report);
      // The zip must be closed before reading the bytes, so that the entry and archive are
      // complete.
      zw.close();
      
      byte[] rawData = out.toByteArray();
      // A debug copy is written under the "collector" directory with a yyyyMMddHHmmss name.
      // Failures are only printed and do not stop the upload.
      if ((request != null) && (request.config != null) && (request.config.enabled) && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())))
      {
        try
        {
          SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
          File dir = new File(Environment.getExternalStorageDirectory(), "collector");
          if (!dir.exists()) {
            dir.mkdir();
          }
          FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/collector/" + format.format(new Date()) + ".zip");
          
          fos.write(rawData);
          fos.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      boolean sent = uploader.upload(rawData, context);
      if (!sent)
      {
        String msg = context.getResources().getString(2131099682);
        log(context, 6, MessageFormat.format(msg, new Object[] { request.config.url }));
      }
      else
      {
        log(context, 4, context.getResources().getString(2131099681));
        try
        {
          // The hash is updated only for a present SIM. After a removal the old hash stays, so
          // later uploads keep including the static info until a SIM returns.
          String nowImsi = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
          if (nowImsi != null) {
            CollectorHelper.setSettingString(context, "imsi", NetworkUtils.sha1Delimited(nowImsi));
          }
        }
        catch (Throwable e) {}
        // Both tables are emptied entirely, not just the records counted above.
        CollectorProviderHolder.getInstance(context).delete(RuntimeInfo.CONTENT_URI, null, null);
        CollectorProviderHolder.getInstance(context).delete(PackageInfo2.CONTENT_URI, null, null);
        
        // schedule the next full inventory 21 days ahead
        Calendar now = Calendar.getInstance();
        long nowTimestamp = now.getTimeInMillis();
        now.add(6, 21);
        long nextTime = now.getTimeInMillis();
        long lastTime = CollectorHelper.getSettingLong(context, "full_inventory_saved_time", 0L);
        // An existing schedule is kept when it lies between now and 21 days ahead. Example: stored
        // day 10 is kept, stored day -1 becomes day 21.
        boolean shouldReset = (lastTime < nowTimestamp) || (lastTime > nextTime);
        if (shouldReset)
        {
          if (isDebugEnabled()) {
            log(context, 4, "Full inventory uploaded success! Next upload shcheduled on:" + now.getTime());
          }
          CollectorHelper.setSettingLong(context, "full_inventory_saved_time", nextTime);
        }
      }
    }
    catch (IOException e)
    {
      String exceptionMessage = e.getLocalizedMessage();
      // When the exception has no message, its class name is used instead.
      if ((exceptionMessage == null) || (exceptionMessage.length() == 0)) {
        exceptionMessage = e.getClass().getName();
      }
      String msg = context.getResources().getString(2131099684);
      log(context, 6, MessageFormat.format(msg, new Object[] { request.config.url, exceptionMessage }), e);
    }
    catch (Throwable t)
    {
      String exceptionMessage = t.getLocalizedMessage();
      if ((exceptionMessage == null) || (exceptionMessage.length() == 0)) {
        exceptionMessage = t.getClass().getName();
      }
      String msg = context.getResources().getString(2131099686);
      log(context, 6, MessageFormat.format(msg, new Object[] { request.config.url, exceptionMessage }), t);
    }
    finally
    {
      // Runs on success, failure and exception alike, once posting has begun.
      if (smHasBeenPosted) {
        CollectorHelper.setLastUploadTimeNow(context);
      }
    }
    android.os.Process.setThreadPriority(10);
  }
}
