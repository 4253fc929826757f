package com.lanretro.mobilesecurity.ping;

import android.content.Context;

import java.util.Locale;

/**
 * Counts one visit of a screen: column B of the 12002 row keyed by the screen's lower-case name.
 */
final class PingTask implements Runnable
{
  private Context context;
  private AnalyticsScreen screen;

  PingTask(final Context context, final AnalyticsScreen screen)
  {
    this.context = context;
    this.screen = screen;
  }

  public final void run()
  {
    PingDatabase database = PingDatabase.getInstance(context);

    TelemetryReporter.incrementCounter(database, screen.name().toLowerCase(Locale.US), "B");

    database.release();
  }
}
