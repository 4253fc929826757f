/*
 * Erases external storage through the system mount service, unmounting then formatting each target
 * and logging every outcome to ActivityLog. wipeSdCard first handles the shared and removed
 * states, then calls the inherited wipeFoundSdCards. It then unmounts, formats and remounts the
 * primary external storage directory, and returns whether that primary wipe got through without
 * error. wipeSdCardPath overrides the parent's per-path step with an unmount followed by a format.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.content.Context;
import android.os.Environment;
import android.os.IMountService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.lanretro.mobilesecurity.ActivityLog;
import com.lanretro.mobilesecurity.R;

final class SdCardWiper extends SdCardDeviceFinder {

    private static IMountService getMountService() {
        // Looks up the "mount" binder on each call; the result is null when no such service is
        // registered.
        return IMountService.Stub.asInterface(ServiceManager.getService("mount"));
    }

    @Override
    final void wipeSdCardPath(String path) {
        // A failed unmount skips the format for that path; the error is only logged, so the caller
        // sees no failure.
        try {
            IMountService mountService = getMountService();
            mountService.unmountMedia(path);
            mountService.formatMedia(path);
        } catch (RemoteException ex) {
            Log.e("AntiTheft", "Failed to wipe SD card - " + path, ex);
        }
    }

    @Override
    public final boolean wipeSdCard(Context context) {
        boolean isSdCardWiped = false;

        // Storage shared over USB is not formatted here, and the wipe is reported as failed.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_SHARED)) {
            ActivityLog.logWarningResource(context, R.string.formatsdcard,
                    R.string.formatsdcard_fail);
            return false;
        }
        
        // No card counts as success, since there is nothing to erase.
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)){
            ActivityLog.logInfoResource(context,
                    R.string.formatsdcard,
                    R.string.formatsdcard_sdcardnotfound);
            return true;
        }
        
        IMountService mss = getMountService();
        if (mss != null) {
            wipeFoundSdCards(context);
            
            try {
                Log.d("AntiTheft", Environment.getExternalStorageState());
                mss.unmountMedia(Environment.getExternalStorageDirectory().toString());
                // Success is provisional: it holds only if the unmount returns and neither the
                // format nor the remount throws.
                isSdCardWiped = true;
            } catch (RemoteException ex) {
                ActivityLog.logWarningResource(context, R.string.formatsdcard,
                        R.string.formatsdcard_failerror);
            }

            // The format is still attempted after a failed unmount, but the result already stays
            // false.
            try {
                mss.formatMedia(Environment.getExternalStorageDirectory().toString());
            } catch (RemoteException ex) {
                ActivityLog.logWarningResource(context, R.string.formatsdcard,
                        R.string.formatsdcard_failerror);
                Log.i("AntiTheft", "Unable to invoke IMountService.formatMedia()");
                isSdCardWiped = false;
            }

            // The remount catches any Exception, not only RemoteException, and a failure here
            // makes the result false even after a good format.
            try {
                mss.mountMedia(Environment.getExternalStorageDirectory().toString());
            } catch (Exception e) {
                ActivityLog.logWarningResource(context, R.string.formatsdcard,
                        R.string.formatsdcard_failerror);
                Log.i("AntiTheft", "Unable to invoke IMountService.formatMedia()");
                isSdCardWiped = false;
            }
        } else {
            ActivityLog.logWarningResource(context, R.string.formatsdcard,
                    R.string.formatsdcard_failerror);
            Log.i("AntiTheft", "Unable to locate IMountService");
            isSdCardWiped = false;
        }

        // Each failed step has already logged its own warning, so a failure leaves two warnings:
        // the step's and this summary.
        if (isSdCardWiped) {
            ActivityLog.logInfoResource(context, R.string.formatsdcard,
                    R.string.formatsdcard_success);

        } else {
            ActivityLog.logWarningResource(context, R.string.formatsdcard,
                    R.string.formatsdcard_fail);
        }
        
        return isSdCardWiped;
    }

}
