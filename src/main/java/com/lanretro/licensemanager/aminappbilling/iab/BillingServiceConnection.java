/*
 * Completes the bind started in BillingSender.bindBillingService. On connect it stores the wrapped
 * binder in BillingSender.service; on disconnect it clears that reference, so request methods fail
 * at their null check.
 */
package com.lanretro.licensemanager.aminappbilling.iab;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.billing.ipc.BillingStub;

final class BillingServiceConnection implements ServiceConnection
{
  public void onServiceConnected(ComponentName name, IBinder service)
  {
    BillingSender.service = BillingStub.fromBinder(service);
    Log.d("BillingSender", "Billing service connected...");
  }

  public void onServiceDisconnected(ComponentName name)
  {
    Log.d("BillingSender", "Billing service disconnected...");
    BillingSender.service = null;
  }
}
