/*
 * Holds crash record strings and writes them as Item elements inside Logged inside
 * RuntimeActivities, splitting each entry on ';' into digest and crash attributes, and writes
 * nothing for an empty list.
 */
package com.lanretro.smrs.collector.report.runtime;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public final class RuntimeActivities implements Serializable {
    private ArrayList entries;
    
    public final ArrayList getEntries() {
        return this.entries;
    }
    
    public RuntimeActivities() {
        this.entries = new ArrayList();
    }
    
    public final void writeXml(final XmlSerializer s) throws IOException {
        if (this.entries != null && this.entries.size() > 0) {
            s.startTag("", "RuntimeActivities");
            s.startTag("", "Logged");
            for (final String item : (ArrayList<String>) this.entries) {
                s.startTag("", "Item");
                // each entry is "digest;crash"
                final String[] tokens = item.split(";");
                s.attribute("", "digest", tokens[0]);
                s.attribute("", "crash", tokens[1]);
                s.endTag("", "Item");
            }
            s.endTag("", "Logged");
            s.endTag("", "RuntimeActivities");
        }
    }
    
    public final boolean hasEntries() {
        return this.entries.size() > 0;
    }
}
