/*
 * Holds sent and received SMS counts and writes them as an Sms element, skipping the element when
 * both counts are zero or less.
 */
package com.lanretro.smrs.collector.report.runtime;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public final class SmsUsage implements Serializable {
    private int sent;
    private int received;
    
    public final void setSent(final int value) {
        this.sent = value;
    }
    
    public SmsUsage() {
        this.sent = 0;
        this.received = 0;
    }
    public final void writeXml(final XmlSerializer s) throws IOException {
        if (!this.hasData()) {
            return;
        }
        s.startTag("", "Sms");
        // The attribute names are "send" and "recv", not the field names; 2 sent and 0 received
        // writes only send="2".
        if (this.sent > 0) {
            s.attribute("", "send", String.valueOf(this.sent));            
        }
        if (this.received > 0) {
            s.attribute("", "recv", String.valueOf(this.received));
        }
        s.endTag("", "Sms");
    }
    
    public final boolean hasData() {
        return this.sent > 0 || this.received > 0;
    }
    
    public final void setReceived(final int value) {
        this.received = value;
    }
}
