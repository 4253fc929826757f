package com.lanretro.smrs.collector.tasks;

import android.content.Context;

import com.lanretro.smrs.collector.command.CollectorCommand;
import com.lanretro.smrs.collector.command.CommandRequest;
import com.lanretro.smrs.collector.settings.CollectorHelper;
import com.lanretro.smrs.stats.SmrsDaemon;

/**
 * Clears the daemon binaries, restarts the daemon and resets the last upload time.
 */
public final class ClearCachesCommand
  extends CollectorCommand
{
  @Override
  protected final void execute(Context context, CommandRequest request)
  {
    // Any Throwable is swallowed, so a failure in one step silently skips the steps after it.
    try
    {
      SmrsDaemon.clearBinaries(context);
      SmrsDaemon.startDaemon(context);
      CollectorHelper.resetLastUploadTime(context);
    }
    catch (Throwable e) {}
  }
}
