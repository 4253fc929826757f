/*
 * Models one service and writes it as an empty Service element with an encoded name and, when it
 * differs from the default, an encoded process attribute.
 */
package com.lanretro.smrs.collector.report.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

import com.lanretro.util.XmlNameEncoder;

public final class ServiceInfo2 implements Serializable {
    private String name = "";
    private String defaultProcess = "";
    private String process;

    public final void setProcess(String name2) {
        this.process = name2;
    }

    public final void writeXml(XmlSerializer serial) throws IOException {
        serial.startTag("", "Service");
        serial.attribute("", "name", "" + XmlNameEncoder.encodeXmlName(this.name));
        // The process is written only when it is set and differs from defaultProcess; a process
        // equal to the default is omitted, and null is omitted as well.
        if (!(this.process == null || this.process.equals(this.defaultProcess))) {
            serial.attribute("", "process", "" + XmlNameEncoder.encodeXmlName(this.process));
        }
        serial.endTag("", "Service");
    }

    public final void setName(String name2) {
        this.name = name2;
    }

    public final void setDefaultProcess(String defaultProcess2) {
        this.defaultProcess = defaultProcess2;
    }
}
