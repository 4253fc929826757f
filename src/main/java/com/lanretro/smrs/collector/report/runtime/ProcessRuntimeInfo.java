/*
 * Holds one process's timing, power, memory and size figures and writes them as a
 * ProcessRuntimeInfo element. The name is always written when the element is, while every other
 * attribute appears only when positive, and power goes through NetworkUtils.formatNumber rather
 * than String.valueOf. hasData decides both whether writeXml writes anything and whether
 * UidRuntimeInfo.removeUnused keeps the process.
 */
package com.lanretro.smrs.collector.report.runtime;

import com.lanretro.util.NetworkUtils;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public final class ProcessRuntimeInfo implements Serializable {
    private String name;
    private double power;
    private long cpuTime;
    private long dataSize;
    private long cacheSize;
    private long foregroundTime;
    /**
     * Start time in ms from the /proc read; it is written when positive but is not counted by
     * hasData.
     */
    private long startTime;
    private int startCount;
    /**
     * Set from the resident page count that the builder parses; effective, resident and shared
     * take ProcStat's kB figures instead.
     */
    private int memory;
    private int effective;
    private int shared;
    private int resident;
    private long codeSize;
    
    public final void setPower(final double value) {
        this.power = value;
    }
    
    public final void setMemory(final int value) {
        this.memory = value;
    }
    
    public final void setCpuTime(final long value) {
        this.cpuTime = value;
    }
    
    public final void setName(final String value) {
        this.name = value;
    }
    
    /**
     * All figures start at 0 and the name at null, so a new object has no data until a setter
     * stores a positive value.
     */
    public ProcessRuntimeInfo() {
        this.name = null;
        this.cpuTime = 0L;
        this.power = 0.0;
        this.foregroundTime = 0L;
        this.startTime = 0L;
        this.startCount = 0;
        this.memory = 0;
        this.effective = 0;
        this.shared = 0;
        this.resident = 0;
        this.codeSize = 0L;
        this.dataSize = 0L;
        this.cacheSize = 0L;
    }
    public final void writeXml(final XmlSerializer s) throws IOException {
        if (!this.hasData()) {
            return;
        }
        s.startTag("", "ProcessRuntimeInfo");
        if (this.startTime > 0L) {
            s.attribute("", "startTime", this.startTime + "");
        }
        // A null name is written as the text "null" because it is concatenated with an empty
        // string.
        s.attribute("", "name", this.name + "");
        if (this.memory > 0) {
            s.attribute("", "memory", String.valueOf(this.memory));
        }
        if (this.effective > 0) {
            s.attribute("", "effective", String.valueOf(this.effective));
        }
        if (this.shared > 0) {
            s.attribute("", "shared", String.valueOf(this.shared));
        }
        if (this.resident > 0) {
            s.attribute("", "resident", String.valueOf(this.resident));
        }
        if (this.foregroundTime > 0L) {
            s.attribute("", "foregroundTime", String.valueOf(this.foregroundTime));
        }
        if (this.cpuTime > 0L) {
            s.attribute("", "cpuTime", String.valueOf(this.cpuTime));
        }
        if (this.power > 0.0) {
            s.attribute("", "power", NetworkUtils.formatNumber(this.power));
        }
        if (this.startCount > 0) {
            s.attribute("", "startCount", String.valueOf(this.startCount));
        }
        if (this.cacheSize > 0L) {
            s.attribute("", "cacheSize", String.valueOf(this.cacheSize));
        }
        if (this.dataSize > 0L) {
            s.attribute("", "dataSize", String.valueOf(this.dataSize));
        }
        if (this.codeSize > 0L) {
            s.attribute("", "codeSize", String.valueOf(this.codeSize));
        }
        s.endTag("", "ProcessRuntimeInfo");
    }
    
    public final boolean hasData() {
        // Neither startTime nor name is checked, so a process with a start time but every other
        // figure at 0 writes nothing and is removed by removeUnused.
        return this.cpuTime > 0L || this.power > 0.0 || this.foregroundTime > 0L || this.memory > 0 || this.effective > 0 || this.shared > 0 || this.resident > 0 || this.startCount > 0 || this.cacheSize > 0L || this.dataSize > 0L || this.codeSize > 0L;
    }
    
    public final void setEffective(final int value) {
        this.effective = value;
    }
    
    public final void setForegroundTime(final long value) {
        this.foregroundTime = value;
    }
    
    public final void setShared(final int value) {
        this.shared = value;
    }
    
    public final void setStartTime(final long value) {
        this.startTime = value;
    }
    
    public final void setResident(final int value) {
        this.resident = value;
    }
    
    public final void setCodeSize(final long value) {
        this.codeSize = value;
    }
    
    public final void setStartCount(final int value) {
        this.startCount = value;
    }
    
    public final void setDataSize(final long value) {
        this.dataSize = value;
    }
    
    public final void setCacheSize(final long value) {
        this.cacheSize = value;
    }
}
