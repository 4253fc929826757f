package com.lanretro.mobilesecurity.ping;

import android.content.ContentValues;
import android.content.Context;

import java.util.Locale;

/**
 * Writes one on/off setting into the 12002 telemetry row keyed by the setting: B is "RUN" when on
 * and "STOP" when off, as AntiPhishingManager writes its status row.
 */
final class DelayedPingTask implements Runnable
{
  private Context context;
  private AnalyticsKey key;
  private boolean enabled;

  DelayedPingTask(final Context context, final AnalyticsKey key, final boolean enabled)
  {
    this.context = context;
    this.key = key;
    this.enabled = enabled;
  }

  public final void run()
  {
    String rowKey = key.name().toLowerCase(Locale.US);
    PingDatabase database = PingDatabase.getInstance(context);
    ContentValues values = new ContentValues();
    values.put("A", rowKey);
    values.put("B", enabled ? "RUN" : "STOP");
    database.updatePing("12002", "A=?", new String[] { rowKey }, values);

    database.release();
  }
}
