/*
 * Compares the device's Wi-Fi and mobile data state with the given expectations and shows the
 * warning through the conversation listener when they match. It runs only during a conversation:
 * perform throws an ActionException when no listener is given.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

import unnamed.CheckConnectionActionCreator;
import unnamed.ClientManagers;
import unnamed.PollingListener;

public final class CheckConnectionAction extends Action {
    public static final Parcelable.Creator CREATOR = new CheckConnectionActionCreator();
    private final String warning;
    private final Boolean expectWifi;
    private final Boolean expectData;

    public CheckConnectionAction(String warning, Boolean expectWifi, Boolean expectData) {
        super();
        
        this.warning = warning;
        this.expectWifi = expectWifi;
        this.expectData = expectData;
        
        if (this.warning == null || this.warning.length() <= 0) {
            throw new IllegalArgumentException("Url can't be null or empty");
        }
    }

    @Override
    public final void perform(ClientManagers clientManagers, PollingListener conversationListener) {
        if (conversationListener == null) {
            throw sneakyThrow(new ActionException("Check connection actions should only be used during conversations (given ConversationActivityController is null)"));
        }
        
        boolean includeWarning = false;

        // Wi-Fi counts as present when it is enabled, and data only when the telephony data state
        // is DATA_CONNECTED.
        boolean hasWifi = ((WifiManager) clientManagers.getAppContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        boolean hasData = ((TelephonyManager) clientManagers.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getDataState() == TelephonyManager.DATA_CONNECTED;
        
        // A null expectation is ignored: expectWifi=true with expectData=null warns whenever Wi-Fi
        // is enabled, whatever the data state. When both are given, both must match:
        // expectWifi=false with expectData=true warns only when Wi-Fi is off and data is
        // connected.
        if (expectWifi != null && expectData == null) {
            includeWarning = expectWifi == hasWifi;
        } else if (expectWifi == null && expectData != null) {
            includeWarning = expectData == hasData;
        } else {
            includeWarning = expectWifi == hasWifi && expectData == hasData;
        }
        
        if (includeWarning) {
            conversationListener.onWarning(this.warning);
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The two flags are written as their text forms after the warning.
        out.writeString(warning);
        out.writeString(expectWifi.toString());
        out.writeString(expectData.toString());
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
