/*
 * Combines one CarrierInfo, one SystemInfo and a list of feature strings into a DeviceInfo
 * element. Callers change the parts through the getters, which return the live objects. writeXml
 * nests the carrier, then the system, then the features.
 */
package com.lanretro.smrs.collector.report.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

public final class DeviceInfo implements Serializable {
    private CarrierInfo carrier = new CarrierInfo();
    private SystemInfo system = new SystemInfo();
    /**
     * Raw list that writeXml expects to hold only Strings; any other entry throws
     * ClassCastException during writing.
     */
    private ArrayList features = new ArrayList();

    public final CarrierInfo getCarrier() {
        return this.carrier;
    }

    public final void writeXml(XmlSerializer serial) throws IOException {
        serial.startTag("", "DeviceInfo");
        this.carrier.writeXml(serial);
        this.system.writeXml(serial);
        // When the list is empty, no features wrapper is written at all.
        if (!this.features.isEmpty()) {
            serial.startTag("", "features");
            Iterator featureIterator = this.features.iterator();
            while (featureIterator.hasNext()) {
                String feat = (String) featureIterator.next();
                serial.startTag("", "feature");
                serial.text(feat);
                serial.endTag("", "feature");
            }
            serial.endTag("", "features");
        }
        serial.endTag("", "DeviceInfo");
    }

    public final SystemInfo getSystem() {
        return this.system;
    }

    public final ArrayList getFeatures() {
        return this.features;
    }
}
