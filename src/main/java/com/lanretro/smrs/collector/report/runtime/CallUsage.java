/*
 * Holds outgoing and incoming call counts and writes them as one Calls element whose attributes
 * appear only for positive counts, writing nothing when both counts are zero or less.
 */
package com.lanretro.smrs.collector.report.runtime;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public final class CallUsage implements Serializable {
    private long outgoing;
    private long incoming;
    
    public final void setOutgoing(final long value) {
        this.outgoing = value;
    }
    
    public CallUsage() {
        this.outgoing = 0L;
        this.incoming = 0L;
    }
    /**
     * With 3 outgoing calls and 0 incoming, this writes a Calls element with only outgoing="3".
     */
    public final void writeXml(final XmlSerializer s) throws IOException {
        if (!this.hasData()) {
            return;
        }
        s.startTag("", "Calls");
        if (this.outgoing > 0L) {
            s.attribute("", "outgoing", String.valueOf(this.outgoing));
        }
        if (this.incoming > 0L) {
            s.attribute("", "incoming", String.valueOf(this.incoming));
        }
        s.endTag("", "Calls");
    }
    
    public final boolean hasData() {
        return this.incoming > 0L || this.outgoing > 0L;
    }
    
    public final void setIncoming(final long value) {
        this.incoming = value;
    }
}
