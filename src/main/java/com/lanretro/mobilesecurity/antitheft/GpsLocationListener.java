/*
 * Receives GPS fixes for a RemoteLocator and keeps the most accurate one in the owner's
 * gpsLocation. Once a fix is within 12 metres, it ends the locate session with a reply to the
 * owner's replyNumber. It works only through the owner's fields and methods; the provider status
 * callbacks do nothing.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

final class GpsLocationListener implements LocationListener {

    private RemoteLocator owner;

    GpsLocationListener(RemoteLocator which) {
        this.owner = which;
    }

    public final void onLocationChanged(Location newLocation) {
        Log.d("RemoteLocator", "Gps location changed");
        Log.d("RemoteLocator", "Gps location:" + newLocation.getLatitude() + ":" + newLocation.getLongitude());
        Log.d("RemoteLocator", "Gps accurate:" + newLocation.getAccuracy());
        Log.d("RemoteLocator", "Gps loction:" + new Date(newLocation.getTime()).toString());
        // A fix replaces the stored one only when it is the first or has a strictly smaller
        // accuracy radius: 30 m then 20 m replaces, while 20 m then 25 m is ignored.
        if ((owner.gpsLocation == null) || (newLocation.getAccuracy() < owner.gpsLocation.getAccuracy())) {
            owner.gpsLocation = newLocation;
            // Accuracy is in metres; a fix above 12 only updates gpsLocation and leaves the
            // session running.
            if (owner.gpsLocation.getAccuracy() <= 12) {
                // Updates stop before clearLocating so no later fix sends a second reply in this
                // session; the +300 s alarm reply is cancelled, so this fix is the one reply.
                owner.cancelLocateAlarm(owner.appContext);
                owner.stopLocationUpdates(owner.appContext);
                Log.i("RemoteLocator", "reply gps location in onChange()");
                owner.sendLocationReply(owner.appContext, owner.replyNumber, owner.gpsLocation, true);
                owner.clearLocating(false);
            }
        }
    }

    public final void onProviderDisabled(String arg0) {
    }

    public final void onProviderEnabled(String arg0) {
    }

    public final void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }
}
