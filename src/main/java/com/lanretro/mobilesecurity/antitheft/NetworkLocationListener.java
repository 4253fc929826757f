/*
 * Network-provider counterpart of the GPS listener. It keeps the best network fix in the owner's
 * networkLocation, separate from gpsLocation. A fix within 12 metres from this provider alone is
 * enough to send the reply and end the session.
 */
package com.lanretro.mobilesecurity.antitheft;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

final class NetworkLocationListener implements LocationListener {

    private RemoteLocator owner;

    NetworkLocationListener(RemoteLocator which) {
        this.owner = which;
    }

    public final void onLocationChanged(Location newLocation) {
        Log.d("RemoteLocator", "Network location changed");
        Log.d("RemoteLocator", "Network location:" + newLocation.getLatitude() + ":" + newLocation.getLongitude());
        Log.d("RemoteLocator", "Network accurate:" + newLocation.getAccuracy());
        Log.d("RemoteLocator", "Network loction:" + new Date(newLocation.getTime()).toString());
        // Same selection rule as for GPS: the first fix, or one with a strictly smaller accuracy
        // radius, wins; 500 m then 40 m replaces, while equal accuracy does not.
        if ((owner.networkLocation == null) || (newLocation.getAccuracy() < owner.networkLocation.getAccuracy())) {
            owner.networkLocation = newLocation;
            // A network fix above 12 m only updates networkLocation; the reply then waits for a
            // better fix from either provider or for the alarm.
            if (owner.networkLocation.getAccuracy() <= 12) {
                // Same order as the GPS listener: cancel the alarm, stop updates, send reply, then
                // clear, so no later fix replies again.
                owner.cancelLocateAlarm(owner.appContext);
                owner.stopLocationUpdates(owner.appContext);
                Log.i("RemoteLocator", "reply network location in onChange()");
                owner.sendLocationReply(owner.appContext, owner.replyNumber, owner.networkLocation, true);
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
