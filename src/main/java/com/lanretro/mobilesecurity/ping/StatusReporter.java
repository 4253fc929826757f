package com.lanretro.mobilesecurity.ping;

import android.content.Context;

/**
 * Reports the licence status: a licence type change kept in "license_pref" is sent as one 12003
 * ping by LicenseTypePingThread, which does nothing when no change is pending.
 */
public final class StatusReporter
{
  private StatusReporter()
  {
  }

  public static void reportStatus(final Context context)
  {
    new LicenseTypePingThread("LicenseTypePing", context).start();
  }
}
