/*
 * Writes one named feature as an empty Feature element whose name attribute passes through
 * XmlNameEncoder. An unset name starts as "" and goes through the encoder like any other value.
 */
package com.lanretro.smrs.collector.report.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

import com.lanretro.util.XmlNameEncoder;

public final class FeatureInfo2 implements Serializable {
    private String name = "";

    public final void setName(String name2) {
        this.name = name2;
    }

    public final void writeXml(XmlSerializer serial) throws IOException {
        serial.startTag("", "Feature");
        serial.attribute("", "name", "" + XmlNameEncoder.encodeXmlName(this.name));
        serial.endTag("", "Feature");
    }
}
