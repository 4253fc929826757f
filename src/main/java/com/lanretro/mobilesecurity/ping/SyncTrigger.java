package com.lanretro.mobilesecurity.ping;

import android.content.Context;
import android.content.Intent;

import com.lanretro.mobilesecurity.collector.CollectorStarter;
import com.lanretro.smrs.collector.settings.CollectorHelper;

/**
 * Hands the collected data to the collector's upload while a network is up. The upload itself
 * keeps its own rules (Wi-Fi only, upload interval) and postpones when they are not met.
 */
public final class SyncTrigger
{
  private SyncTrigger()
  {
  }

  public static void sync(final Context context)
  {
    if (CollectorHelper.shouldCollect(context))
    {
      CollectorStarter.collect(context, new Intent("com.lanretro.smrs.collector.UPLOAD_DATA"));
    }
  }
}
