/*
 * Stand-in for the hidden framework interface android.os.IMountService (the mount service of
 * Android before 2.2), which API 35 no longer has. Stub.asInterface always returns null, so
 * SdCardWiper takes its own "Unable to locate IMountService" path and reports the SD card
 * format as failed. Only the members the app calls are declared.
 */
package android.os;

public interface IMountService extends IInterface {

    void mountMedia(String mountPoint) throws RemoteException;

    void unmountMedia(String mountPoint) throws RemoteException;

    void formatMedia(String mountPoint) throws RemoteException;

    abstract class Stub extends Binder implements IMountService {

        /** There is no mount service to bind to on this platform: always null. */
        public static IMountService asInterface(IBinder obj) {
            return null;
        }
    }
}
