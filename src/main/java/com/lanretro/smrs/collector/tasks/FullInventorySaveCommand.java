package com.lanretro.smrs.collector.tasks;

import android.content.Context;

import com.lanretro.smrs.collector.command.CollectorCommand;
import com.lanretro.smrs.collector.command.CommandRequest;
import com.lanretro.smrs.collector.info.PackageCollector;
import com.lanretro.smrs.collector.info.PackageData;
import com.lanretro.smrs.collector.settings.CollectorHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Saves a report for every installed package once per inventory period, tracked by the
 * "full_inventory_saved" flag.
 */
public final class FullInventorySaveCommand
  extends CollectorCommand
{
  @Override
  protected final void execute(Context context, CommandRequest request)
  {
    if (!CollectorHelper.shouldCollect(context)) {
      return;
    }
    try
    {
      if (isDebugEnabled()) {
        log(context, 4, "Exceuting save full inventory command...");
      }
      // "full_inventory_saved_time" is the next due time, set about 21 days ahead by
      // UploadInventoryCommand after a successful upload.
      boolean saved = CollectorHelper.getSettingBoolean(context, "full_inventory_saved", false);
      long savedTime = CollectorHelper.getSettingLong(context, "full_inventory_saved_time", 0L);
      Calendar calendar = Calendar.getInstance();
      // Once that time has passed, the flag is cleared so the inventory is rebuilt on this run. A
      // time of 0 never expires it.
      if ((saved) && (savedTime > 0L))
      {
        long timeInMillis = calendar.getTimeInMillis();
        if (timeInMillis > savedTime)
        {
          if (isDebugEnabled()) {
            log(context, 4, "Full inventory saved but out of date.Set 'saved' to false and regenerate!");
          }
          CollectorHelper.setSettingBoolean(context, "full_inventory_saved", false);
          saved = false;
        }
      }
      if (!saved)
      {
        for (PackageData pd : (List<PackageData>) PackageCollector.collectInstalledPackages(context))
        {
          CollectorHelper.saveCollectorReport(context, pd);
        }
        // The flag is set only after every package report has been saved. An IOException part way
        // leaves it false, so the next run starts over.
        CollectorHelper.setSettingBoolean(context, "full_inventory_saved", true);
        if (isDebugEnabled())
        {
          log(context, 4, "Full inventory generated and saved!");
          return;
        }
      }
      else
      {
        if (!isDebugEnabled()) {
          return;
        }
        log(context, 4, "Full inventory saved! Return dircetly...");
      }
    }
    catch (IOException e)
    {
      log(context, 6, "Inventory Change process fail", e);
    }
  }
}
