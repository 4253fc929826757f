/*
 * Snapshot of device, network and anti-theft state, taken once in the constructor for BugInfo to
 * copy into its report. Every field first gets a default: "" for text, "0" for flags and "-1" for
 * the network type. Most fields are then overwritten with Build values, PingHelper results, four
 * "0"/"1" flags from AntiTheftCommandHandler and the active network's type name. The reserved
 * fields keep their defaults. networkType stays "-1" when there is no connectivity service or no
 * active network.
 */
package com.lanretro.mobilesecurity.bugreport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.ping.PingHelper;

final class BugInfoData {
    public String antiTheftFeature1;
    public String antiTheftFeature2;
    public String antiTheftFeature3;
    public String antiTheftFeature4;
    private String reserved1;
    private String reserved2;
    public String device;
    public String display;
    public String host;
    public String manufacturer;
    public String model;
    public String mid;
    public String language;
    public String extraInfo;
    public String networkType;
    public String kernelVersion;
    public String product;
    private String reserved3;
    private String reserved4;
    private BugInfo owner;

    public BugInfoData(BugInfo bugInfo, String ext) {
        this.owner = bugInfo;
        this.extraInfo = "";
        this.device = "";
        this.display = "";
        this.host = "";
        this.manufacturer = "";
        this.model = "";
        this.product = "";
        this.mid = "";
        this.language = "";
        this.antiTheftFeature1 = "0";
        this.antiTheftFeature2 = "0";
        this.antiTheftFeature3 = "0";
        this.antiTheftFeature4 = "0";
        this.reserved1 = "0";
        this.reserved2 = "0";
        this.reserved3 = "";
        this.networkType = "-1";
        this.kernelVersion = "";
        this.reserved4 = "";
        this.extraInfo = ext;
        this.device = Build.DEVICE;
        this.display = Build.DISPLAY;
        this.host = Build.HOST;
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.product = Build.PRODUCT;
        this.mid = PingHelper.getNetworkOperatorInfo(bugInfo.context);
        // The language field holds the time zone name from PingHelper; BugInfo sends it under key
        // H.
        this.language = PingHelper.getTimeZoneName();
        String atp1 = "0";
        // Each flag is "1" when the matching AntiTheftCommandHandler check returns true and "0"
        // otherwise; atp1 is reset to "0" before each check so one result can't carry into the
        // next.
        if (AntiTheftCommandHandler.getInstance().isLockAllowed(bugInfo.context)) {
            atp1 = "1";
        }
        this.antiTheftFeature1 = atp1;
        atp1 = "0";
        if (AntiTheftCommandHandler.getInstance().isUnlockAllowed(bugInfo.context)) {
            atp1 = "1";
        }
        this.antiTheftFeature2 = atp1;
        atp1 = "0";
        if (AntiTheftCommandHandler.getInstance().isWipePasscodeSet(bugInfo.context)) {
            atp1 = "1";
        }
        this.antiTheftFeature3 = atp1;
        atp1 = "0";
        if (AntiTheftCommandHandler.getInstance().isLockedOut(bugInfo.context)) {
            atp1 = "1";
        }
        this.antiTheftFeature4 = atp1;

        ConnectivityManager connectivityManager = (ConnectivityManager) bugInfo.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                // getTypeName gives the active network's type as text, for example "WIFI" or
                // "MOBILE".
                this.networkType = info.getTypeName();
            }
        }
        this.kernelVersion = BugInfo.getKernelVersion();
    }
}
