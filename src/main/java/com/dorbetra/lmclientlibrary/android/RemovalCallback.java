package com.dorbetra.lmclientlibrary.android;

/**
 * Posted after a license removal to show the service information as it now stands.
 */
final class RemovalCallback implements Runnable
{
    private ManageLicenseActivity activity;

    RemovalCallback(ManageLicenseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.refreshServiceInfo();
    }
}
