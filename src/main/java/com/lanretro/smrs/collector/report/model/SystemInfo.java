/*
 * Holds system and build facts about the device and writes them as a System element. The rooted
 * flag becomes an attribute, followed by six text children in a fixed order from Model to
 * SoftwareVersion. Each written string field starts as "", so an unset value produces an empty
 * element rather than a missing one.
 */
package com.lanretro.smrs.collector.report.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public final class SystemInfo implements Serializable {
    private String baseband = "";
    private String build = "";
    private String deviceId = "";
    private String firmware = "";
    private String internalVersion = "";
    private String model = "";
    private boolean rooted = false;
    private String softwareVersion = "";

    public final void setModel(String model2) {
        this.model = model2;
    }

    public final void writeXml(XmlSerializer serial) throws IOException {
        serial.startTag("", "System");
        // This attribute must come before the first child tag because XmlSerializer forbids
        // attributes after content. It is always written, as rooted="true" or rooted="false".
        serial.attribute("", "rooted", this.rooted + "");
        serial.startTag("", "Model");
        // The "" + prefix renders a null passed to setModel as the text "null"; the other children
        // below follow the same rule.
        serial.text("" + this.model);
        serial.endTag("", "Model");
        serial.startTag("", "DeviceID");
        serial.text("" + this.deviceId);
        serial.endTag("", "DeviceID");
        serial.startTag("", "Firmware");
        serial.text("" + this.firmware);
        serial.endTag("", "Firmware");
        serial.startTag("", "Baseband");
        serial.text("" + this.baseband);
        serial.endTag("", "Baseband");
        serial.startTag("", "InternalVersion");
        serial.text("" + this.internalVersion);
        serial.endTag("", "InternalVersion");
        serial.startTag("", "SoftwareVersion");
        serial.text("" + this.softwareVersion);
        serial.endTag("", "SoftwareVersion");
        serial.endTag("", "System");
    }

    public final void setRooted(boolean r) {
        this.rooted = r;
    }

    public final void setFirmware(String firmware2) {
        this.firmware = firmware2;
    }

    public final void setBaseband(String baseband2) {
        this.baseband = baseband2;
    }

    public final void setBuild(String build2) {
        this.build = build2;
    }

    public final void setInternalVersion(String v) {
        this.internalVersion = v;
    }

    public final void setSoftwareVersion(String softwareVersion2) {
        this.softwareVersion = softwareVersion2;
    }

    public final void setDeviceId(String deviceId2) {
        this.deviceId = deviceId2;
    }
}
