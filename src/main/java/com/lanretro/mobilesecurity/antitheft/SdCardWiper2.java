/*
 * Formats external storage through the system mount service for the anti-theft feature.
 * getMountService looks up the binder named "mount" on first use and caches the proxy under the
 * instance lock. Both wipe paths unmount, wait about five seconds with pause, and then format.
 * wipeSdCard first checks the storage state: shared storage is logged as a failure and removed
 * storage counts as done. Otherwise it handles the cards found by the superclass, then wipes and
 * remounts the primary path, and logs success or failure once at the end.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.util.Log;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;

final class SdCardWiper2 extends SdCardDeviceFinder
{
	/**
	 * Cached proxy; it stays null if the lookup finds no service, and the lookup is retried on the
	 * next call.
	 */
	private IMountService mountService = null;
	/**
	 * Captured once when the instance is created, so a later change of the storage path is not
	 * seen.
	 */
	private String sdCardPath = Environment.getExternalStorageDirectory().toString();

	private IMountService getMountService()
	{
        synchronized(this) {
            if (mountService == null) {
                IBinder service = ServiceManager.getService("mount");
                if (service != null) {
                    mountService = IMountService.Stub.asInterface(service);
                }
            }

            return mountService;
        }
	}
	
	/**
	 * Sleeps five times for one second, about five seconds in all, so the unmount can finish
	 * before the format; an interrupt only cuts one step short because the exception is swallowed.
	 */
	private static void pause() {
        for (int i = 0; i < 5; i++)
        try {
            Thread.sleep(1000);
        }
        catch(Exception e) {
        }
	}
	
	/**
	 * Wipes the SD card device at the given path.
     * 
     * @param devicePath - path of an SD card device
	 */
	@Override
	final void wipeSdCardPath(String devicePath) {
        try {
            IMountService mountService = getMountService();

            // The format runs only if the unmount call returns normally; a RemoteException from
            // either call ends the method and is only logged.
            mountService.unmountVolume(devicePath, true);
            
            pause();

            mountService.formatVolume(devicePath);
            
        }
        catch (RemoteException rex) {
            Log.e("AntiTheft", "Failed to wipe SD card - " + devicePath, rex);
        }
	}
   

	@Override
	public final boolean wipeSdCard(Context context) {
		boolean wiped = true;
		// Shared storage is logged as a failed wipe and false is returned at once, which skips the
		// summary log at the end.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {
			ActivityLog.logWarningResource(context,R.string.sdcardWipe, R.string.sdcard_Wipe_failed);
			return false;
		}else if(Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			// With no card present there is nothing to erase, so this counts as success.
			ActivityLog.logInfoResource(context,R.string.sdcardWipe, R.string.no_Sdcard_Removed);
			return true;
		}else {
	        IMountService mountService = getMountService();
       
	        if (mountService != null) {
            
	             // Cards located by the inherited wipeFoundSdCards are handled before the primary
	             // storage path.
	             wipeFoundSdCards(context);
	        
			    try {
			        mountService.unmountVolume(sdCardPath, true);
			    }
		        catch (RemoteException e)
		        {
		            // A failed unmount marks the result false, but the pause and the format are
		            // still attempted.
		            wiped = false;
		            Log.d("AntiTheft", "Unable to invoke unmountVolume()");
		        }
	
		        pause();
            
		        try
		        {
		        	mountService.formatVolume(sdCardPath);
		            // since unmounted check if mounted, if not mount it
	               
		            if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)){
		            	mountService.mountVolume(sdCardPath);
		            }
		        }
		        catch (RemoteException e)
		        {
		            ActivityLog.logWarningResource(context,R.string.sdcardWipe, R.string.sdcard_format_failed);
		            Log.i("AntiTheft", "Unable to invoke IMountService.formatMedia()");
		            wiped = false;
		        }
		        // The mount is attempted again whatever happened above; any Exception here also
		        // marks the wipe as failed.
		        try {
		    	    mountService.mountVolume(sdCardPath);
		        }
		        catch (Exception e) {
		    	    Log.d("AntiTheft", "Unable to invoke mountVolume()");
		    	    wiped = false;
		        }
	        }
	        else {
	        	ActivityLog.logWarningResource(context,R.string.sdcardWipe, R.string.sdcard_format_failed);
	            Log.i("AntiTheft", "Unable to locate IMountService");
	        	wiped = false;
	        }
		}
		// One summary log for every path that reaches this point, whether it succeeded or failed.
		if (wiped) {
		    ActivityLog.logInfoResource(context,R.string.sdcardWipe, R.string.sdcard_wipe_succeeded);
		} else {
		    ActivityLog.logWarningResource(context, R.string.sdcardWipe, R.string.sdcard_Wipe_failed);
		}
		return wiped;
		
	}
 }
