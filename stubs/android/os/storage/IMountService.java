/*
 * Stand-in for the hidden framework interface android.os.storage.IMountService (the mount service
 * of Android 2.2 to 6), which API 35 no longer has (its successor IStorageManager has other
 * methods and a system-only permission). Stub.asInterface always returns null, so SdCardWiper2
 * takes its own "Unable to locate IMountService" path and reports the SD card wipe as failed.
 * Only the members the app calls are declared.
 */
package android.os.storage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMountService extends IInterface {

    int mountVolume(String mountPoint) throws RemoteException;

    void unmountVolume(String mountPoint, boolean force) throws RemoteException;

    int formatVolume(String mountPoint) throws RemoteException;

    abstract class Stub extends Binder implements IMountService {

        /** There is no mount service to bind to on this platform: always null. */
        public static IMountService asInterface(IBinder obj) {
            return null;
        }
    }
}
