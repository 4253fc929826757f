/*
 * Models one activity of a package and writes it as an empty Activity element whose attributes
 * appear only when they carry information. Setters fill the fields in any order, and writeXml
 * reads them on each call. The name passes through XmlNameEncoder, while the numbers and the
 * process are written as plain text.
 */
package com.lanretro.smrs.collector.report.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

import com.lanretro.util.XmlNameEncoder;

public final class ActivityInfo implements Serializable {
    private String defaultProcess = "";
    private int flags;
    private int launchMode;
    private String name = "";
    private String process;

    public final void setFlags(int f) {
        this.flags = f;
    }

    public final void setName(String name2) {
        this.name = name2;
    }

    public final void writeXml(XmlSerializer serial) throws IOException {
        serial.startTag("", "Activity");
        serial.attribute("", "name", "" + XmlNameEncoder.encodeXmlName(this.name));
        // Zero and negative flags are left out, so a reader must treat a missing attribute as 0.
        if (this.flags > 0) {
            serial.attribute("", "flags", "" + this.flags);
        }
        if (this.launchMode > 0) {
            serial.attribute("", "launchMode", "" + this.launchMode);
        }
        if (!(this.process == null || this.process.equals(this.defaultProcess))) {
            serial.attribute("", "process", "" + this.process);
        }
        serial.endTag("", "Activity");
    }

    public final void setProcess(String process2) {
        this.process = process2;
    }

    public final void setLaunchMode(int launchMode2) {
        this.launchMode = launchMode2;
    }

    public final void setDefaultProcess(String defaultProcess2) {
        this.defaultProcess = defaultProcess2;
    }
}
