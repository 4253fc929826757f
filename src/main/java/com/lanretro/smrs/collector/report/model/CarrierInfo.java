/*
 * Holds carrier and radio facts and writes them as a Carrier element with four text children in a
 * fixed order: Network, Operator, HasWifi, HasBluetooth. Unset strings come out as empty text
 * because the fields start as "". The booleans come out as "true" or "false".
 */
package com.lanretro.smrs.collector.report.model;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public final class CarrierInfo implements Serializable {
    private boolean hasBluetooth = false;
    private boolean hasWifi = false;
    private String network = "";
    private String operator = "";

    public final void setOperator(String operator2) {
        this.operator = operator2;
    }

    public final void writeXml(XmlSerializer serial) throws IOException {
        serial.startTag("", "Carrier");
        serial.startTag("", "Network");
        // The "" + prefix turns a null passed to setNetwork into the text "null" instead of
        // handing null to the serializer; each child below follows the same rule.
        serial.text("" + this.network);
        serial.endTag("", "Network");
        serial.startTag("", "Operator");
        serial.text("" + this.operator);
        serial.endTag("", "Operator");
        serial.startTag("", "HasWifi");
        serial.text("" + this.hasWifi);
        serial.endTag("", "HasWifi");
        serial.startTag("", "HasBluetooth");
        serial.text("" + this.hasBluetooth);
        serial.endTag("", "HasBluetooth");
        serial.endTag("", "Carrier");
    }

    public final void setHasWifi(boolean hasWifi2) {
        this.hasWifi = hasWifi2;
    }

    public final void setNetwork(String network2) {
        this.network = network2;
    }

    public final void setHasBluetooth(boolean hasBluetooth2) {
        this.hasBluetooth = hasBluetooth2;
    }
}
