package com.lanretro.smrs.collector.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import com.lanretro.smrs.collector.command.CollectorCommand;
import com.lanretro.smrs.collector.command.CommandRequest;
import com.lanretro.smrs.collector.info.PackageCollector;
import com.lanretro.smrs.collector.info.PackageData;
import com.lanretro.smrs.collector.provider.CollectorDataProvider;
import com.lanretro.smrs.collector.provider.CollectorProviderHolder;
import com.lanretro.smrs.collector.settings.CollectorHelper;
import com.lanretro.smrs.stats.SmrsDaemon;

import java.io.IOException;

/**
 * Keeps the stored package inventory in step with package broadcasts. Failures are logged at level
 * 6; other exception types propagate.
 */
public final class PackageChangeCommand
  extends CollectorCommand
{
  @Override
  protected final void execute(Context context, CommandRequest request)
  {
    if (request.intent != null) {
      try
      {
        Intent intent = request.intent;
        String action = intent.getAction();
        if (action == null) {
          return;
        }
        String dataString = intent.getDataString();
        if (dataString == null) {
          return;
        }
        // The data string has the form "package:com.example.app", so everything after the first
        // colon is the package name.
        int colonIndex = dataString.indexOf(":");
        if (colonIndex < 0) {
          return;
        }
        String packageName = dataString.substring(colonIndex + 1);
        if (isDebugEnabled()) {
          log(context, 4, "Inventory Change begin:" + action + "," + packageName);
        }
        // Old digest rows for the package are deleted for every action, including replace.
        CollectorProviderHolder.getInstance(context).delete(CollectorDataProvider.digestUri, "package=?", new String[] { packageName });
        if ((action.equals(Intent.ACTION_PACKAGE_REMOVED)) || (action.equals(Intent.ACTION_PACKAGE_ADDED)))
        {
          PackageData packageData;
          // A removed package can no longer be queried, so its report carries only the name. State
          // 1 means removed and 0 means added.
          if (action.equals(Intent.ACTION_PACKAGE_REMOVED))
          {
            packageData = new PackageData();
            packageData.packageName = packageName;
          }
          else
          {
            packageData = PackageCollector.collectPackage(context, packageName);
          }
          packageData.lastModified = System.currentTimeMillis();
          packageData.state = (action.equals(Intent.ACTION_PACKAGE_REMOVED) ? 1 : 0);
          CollectorHelper.saveCollectorReport(context, packageData);
        }
        if (isDebugEnabled()) {
          log(context, 4, "Inventory Change End:" + action + "," + packageName);
        }
        // When this app replaces itself, the daemon binaries are cleared and the daemon is
        // restarted.
        if ((action.equals(Intent.ACTION_PACKAGE_REPLACED)) && (context.getPackageName().equals(packageName)))
        {
          SmrsDaemon.clearBinaries(context);
          SmrsDaemon.startDaemon(context);
          log(context, 4, packageName + " updated, restart smrsd");
          return;
        }
      }
      catch (NameNotFoundException e)
      {
        log(context, 6, "Inventory Change process fail", e);
        return;
      }
      catch (IOException e)
      {
        log(context, 6, "Inventory Change process fail", e);
      }
    }
  }
}
