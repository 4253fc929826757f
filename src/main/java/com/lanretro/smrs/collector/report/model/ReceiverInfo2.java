/*
 * Models one broadcast receiver and writes it as a Receiver element carrying an encoded name
 * attribute and one Action child for each string in the actions list. Callers add actions through
 * the live list that getActions returns.
 */
package com.lanretro.smrs.collector.report.model;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

import com.lanretro.util.XmlNameEncoder;

public final class ReceiverInfo2 implements Serializable {
    private String name = "";
    private String process = "";
    private ArrayList actions = new ArrayList();

    public final ArrayList getActions() {
        return this.actions;
    }

    public final void setName(String name2) {
        this.name = name2;
    }

    public final void writeXml(XmlSerializer serial) throws IOException {
        serial.startTag("", "Receiver");
        serial.attribute("", "name", "" + XmlNameEncoder.encodeXmlName(this.name));
        // Actions sit directly under Receiver with no wrapper, so an empty list yields an element
        // holding only the name.
        if (!this.actions.isEmpty()) {
            Iterator actionIterator = this.actions.iterator();
            while (actionIterator.hasNext()) {
                String act = (String) actionIterator.next();
                serial.startTag("", "Action");
                serial.text(act);
                serial.endTag("", "Action");
            }
        }
        serial.endTag("", "Receiver");
    }

    public final void setProcess(String name2) {
        this.process = name2;
    }
}
