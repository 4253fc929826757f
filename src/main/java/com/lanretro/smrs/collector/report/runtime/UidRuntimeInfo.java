/*
 * Groups what is reported for one uid: package digests, network bytes, process and sensor entries,
 * and remote addresses, written as one UIDRuntimeInfo element with nested lists. removeUnused
 * trims empty processes, empty sensors and blank addresses so that hasData, which only counts list
 * sizes, reflects real content. RuntimeInfo.pruneUids relies on this by calling removeUnused
 * before hasData.
 */
package com.lanretro.smrs.collector.report.runtime;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlSerializer;

public final class UidRuntimeInfo implements Serializable {

    private String digest;
    private String manifestDigest;
    /**
     * Starts as an empty HashSet and may be replaced by the caller's own set, which removeUnused
     * then modifies in place.
     */
    private Set remoteIps;
    private int uid;
    private NetworkUsage network;
    private List processes;
    private List sensors;
    
    public final NetworkUsage getNetwork() {
        return this.network;
    }
    
    public final void setUid(final int value) {
        this.uid = value;
    }
    
    public final void setManifestDigest(final String value) {
        this.manifestDigest = value;
    }
    
    public final void setRemoteIps(final Set value) {
        this.remoteIps = value;
    }
    
    public UidRuntimeInfo() {
        this.processes = new ArrayList();
        this.sensors = new ArrayList();
        this.remoteIps = new HashSet();
        this.network = new NetworkUsage();
        this.uid = 0;
    }    
    public final void writeXml(final XmlSerializer s) throws IOException {
        if (!this.hasData()) {
            return;
        }
        s.startTag("", "UIDRuntimeInfo");
        s.attribute("", "uid", String.valueOf(this.uid));
        // Digests are written only when set; uids shared by several packages reach here with none.
        if (this.digest != null) {
            s.attribute("", "digest", this.digest);
        }
        if (this.manifestDigest != null) {
            s.attribute("", "manifestDigest", this.manifestDigest);
        }
        this.network.writeXml(s);
        if (this.processes != null && this.processes.size() > 0) {
            s.startTag("", "ProcessRuntimeInfos");
            for (final Object obj : this.processes) {
                ((ProcessRuntimeInfo)obj).writeXml(s);
            }
            s.endTag("", "ProcessRuntimeInfos");
        }
        if (this.sensors != null && this.sensors.size() > 0) {
            s.startTag("", "SensorUsages");
            for (final Object obj : this.sensors) {
                ((SensorUsage)obj).writeXml(s);
            }
            s.endTag("", "SensorUsages");
        }
        // remoteIps is read without a null check, so a null passed to setRemoteIps would make this
        // throw.
        if (this.remoteIps.size() > 0) {
            s.startTag("", "RemoteIPs");
            for (final Object obj : this.remoteIps) {
                // Each entry is cast to String; a null entry would be written as the text "null"
                // because of the concatenation, but removeUnused drops nulls when it runs first.
                final String ip = "" + (String)obj;
                s.startTag("", "IP");
                s.text(ip);
                s.endTag("", "IP");
            }
            s.endTag("", "RemoteIPs");
        }
        s.endTag("", "UIDRuntimeInfo");
    }
    
    public final List getProcesses() {
        return this.processes;
    }
    
    public final void setDigest(final String value) {
        this.digest = value;
    }
    
    public final List getSensors() {
        return this.sensors;
    }
    
    /**
     * Each list is scanned into a separate removal collection that is applied after the scan,
     * which keeps iteration and removal apart; an IP counts as blank when it is null or empty.
     */
    public final void removeUnused() {
        final List deletedList = new ArrayList();
        for (final Object obj : this.processes) {
            final ProcessRuntimeInfo proc = (ProcessRuntimeInfo)obj;
            if (!proc.hasData()) {
                deletedList.add(proc);
            }
        }
        this.processes.removeAll(deletedList);
        final List removedSensors = new ArrayList();
        for (final Object obj : this.sensors) {
            final SensorUsage sensor = (SensorUsage)obj;
            if (!sensor.hasData()) {
                removedSensors.add(sensor);
            }
        }
        this.sensors.removeAll(removedSensors);
        final Set removedIps = new HashSet();
        for (final Object obj : this.remoteIps) {
            final String ip = (String) obj;
            if (ip == null || ip.length() == 0) {
                removedIps.add(ip);
            }
        }
        this.remoteIps.removeAll(removedIps);
    }
    
    /**
     * Only network bytes and list sizes count, so the uid number and digests alone never make the
     * element appear.
     */
    public final boolean hasData() {
        return this.network.hasData() || this.processes.size() > 0 || this.sensors.size() > 0 || this.remoteIps.size() > 0;
    }
    
    public final int getUid() {
        return this.uid;
    }
}
