/*
 * Aggregates a runtime report of device network, SMS and call usage, per-uid details, crash
 * records and a total power figure, and writes it as one RuntimeInfo element. The constructor
 * creates an empty object for each part, so writeXml and hasData call them without null checks
 * unless a setter passes null. writeXml writes the parts in a fixed order, and each part skips
 * itself again when it is empty.
 */
package com.lanretro.smrs.collector.report.runtime;

import android.net.Uri;
import android.os.SystemClock;

import com.lanretro.util.NetworkUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

public final class RuntimeInfo implements Serializable {
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanretro.smrs.collector/runtimeinfo");
    /**
     * Wall-clock time in ms taken when the object is created, not when it is written; the uptime
     * and elapsed realtime attributes are read at write time instead.
     */
    private long collectingTime = Calendar.getInstance().getTime().getTime();

    private RuntimeActivities activities;
    private ArrayList uidInfos;
    private SmsUsage sms;
    private CallUsage calls;
    private NetworkUsage network;
    private double totalPower;
    
    
    
    public RuntimeInfo() {
        this.totalPower = 0.0;
        this.sms = new SmsUsage();
        this.calls = new CallUsage();
        this.network = new NetworkUsage();
        this.activities = new RuntimeActivities();
        this.uidInfos = new ArrayList();
    }
    
    public final void setTotalPower(final double value) {
        this.totalPower = value;
    }
    
    public final void setSms(final SmsUsage value) {
        this.sms = value;
    }
    
    public final void setCalls(final CallUsage value) {
        this.calls = value;
    }
    
    public final void setNetwork(final NetworkUsage value) {
        this.network = value;
    }
    
    public final void writeXml(final XmlSerializer s) throws IOException {
        if (!this.hasData()) {
            return;
        }
        s.startTag("", "RuntimeInfo");
        s.attribute("", "uptimeMillis", SystemClock.uptimeMillis() + "");
        s.attribute("", "elapsedRealtime", SystemClock.elapsedRealtime() + "");
        s.attribute("", "collectingTime", String.valueOf(this.collectingTime));
        s.attribute("", "totalPower", NetworkUtils.formatNumber(this.totalPower));
        this.network.writeXml(s);
        this.sms.writeXml(s);
        this.calls.writeXml(s);
        // writeXml runs in the update clause after each next(), so each uid is written once in
        // list order; if every uid is empty, the UidRuntimeInfos wrapper is still written with
        // nothing inside.
        if (this.uidInfos != null && this.uidInfos.size() > 0) {
            s.startTag("", "UidRuntimeInfos");
            for (final Iterator it = this.uidInfos.iterator(); it.hasNext(); ((UidRuntimeInfo)it.next()).writeXml(s)) {}
            s.endTag("", "UidRuntimeInfos");
        }
        this.activities.writeXml(s);
        s.endTag("", "RuntimeInfo");
    }
    
    public final boolean hasData() {
        // totalPower is not checked, so a report holding only a power total writes nothing.
        return this.network.hasData() || this.sms.hasData() || this.calls.hasData() || this.activities.hasEntries() || this.uidInfos.size() > 0;
    }
    
    public final RuntimeActivities getActivities() {
        return this.activities;
    }
    
    public final ArrayList getUids() {
        return this.uidInfos;
    }
    
    /**
     * Calls removeUnused on each uid first, so a uid that held only empty processes, empty sensors
     * or blank IPs is then found empty and dropped. Removals are gathered and applied after the
     * loop, since removing from uidInfos while iterating it would throw
     * ConcurrentModificationException.
     */
    public final void pruneUids() {
        final ArrayList deleted = new ArrayList();
        for (final Object obj : this.uidInfos) {
            final UidRuntimeInfo uid = (UidRuntimeInfo)obj;
            uid.removeUnused();
            if (!uid.hasData()) {
                deleted.add(uid);
            }
        }
        this.uidInfos.removeAll(deleted);
    }
}
