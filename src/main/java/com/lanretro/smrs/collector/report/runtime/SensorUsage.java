/*
 * Holds one sensor's type, usage time and power and writes them as a Sensor element in which type
 * is always written and time and power appear only when positive.
 */
package com.lanretro.smrs.collector.report.runtime;

import com.lanretro.util.NetworkUtils;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public final class SensorUsage implements Serializable {
    private int type;
    private long time;
    private double power;
    
    public final void setPower(final double value) {
        this.power = value;
    }
    
    public final void setType(final int value) {
        this.type = value;
    }
    
    public final void setTime(final long value) {
        this.time = value;
    }
    
    public SensorUsage() {
        this.type = 0;
        this.time = 0L;
        this.power = 0.0;
    }
    public final void writeXml(final XmlSerializer s) throws IOException {
        if (!this.hasData()) {
            return;
        }
        s.startTag("", "Sensor");
        s.attribute("", "type", String.valueOf(this.type));
        if (this.time > 0L) {
            s.attribute("", "time", String.valueOf(this.time));            
        }
        if (this.power > 0.0) {
            s.attribute("", "power", NetworkUtils.formatNumber(this.power));
        }
        s.endTag("", "Sensor");
    }
    
    /**
     * The type is not checked, so a sensor of type 3 with zero time and power writes nothing and
     * is dropped by removeUnused.
     */
    public final boolean hasData() {
        return this.time > 0L || this.power > 0.0;
    }
}
