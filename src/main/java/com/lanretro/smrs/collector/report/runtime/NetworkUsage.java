/*
 * Holds total and mobile byte counts, sent and received, for the device or for one uid, and writes
 * them as a Network element in which each attribute appears only when its count is positive,
 * skipping the element when all four are zero or less.
 */
package com.lanretro.smrs.collector.report.runtime;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public final class NetworkUsage implements Serializable {
    private long sendBytes;
    private long receiveBytes;
    private long mobileSendBytes;
    private long mobileReceiveBytes;
    
    public final void setSendBytes(final long value) {
        this.sendBytes = value;
    }
    
    public NetworkUsage() {
        this.sendBytes = 0L;
        this.receiveBytes = 0L;
        this.mobileSendBytes = 0L;
        this.mobileReceiveBytes = 0L;
    }
    public final void writeXml(final XmlSerializer s) throws IOException {
        if (!this.hasData()) {
            return;
        }
        s.startTag("", "Network");
        // A sendBytes of 0 with a receiveBytes of 500 writes only receiveBytes="500".
        if (this.sendBytes > 0L) {
            s.attribute("", "sendBytes", String.valueOf(this.sendBytes));            
        }
        if (this.receiveBytes > 0L) {
            s.attribute("", "receiveBytes", String.valueOf(this.receiveBytes));
        }
        if (this.mobileSendBytes > 0L) {
            s.attribute("", "mobileSendBytes", String.valueOf(this.mobileSendBytes));            
        }
        if (this.mobileReceiveBytes > 0L) {
            s.attribute("", "mobileReceiveBytes", String.valueOf(this.mobileReceiveBytes));
        }
        s.endTag("", "Network");
    }
    
    /**
     * Negative counts count as no data, so a set of all negative values writes nothing.
     */
    public final boolean hasData() {
        return this.sendBytes > 0L || this.receiveBytes > 0L || this.mobileSendBytes > 0L || this.mobileReceiveBytes > 0L;
    }
    
    public final void setReceiveBytes(final long value) {
        this.receiveBytes = value;
    }
    
    public final void setMobileSendBytes(final long value) {
        this.mobileSendBytes = value;
    }
    
    public final void setMobileReceiveBytes(final long value) {
        this.mobileReceiveBytes = value;
    }
}
