package com.dorbetra.lmclientlibrary.android.model.metering;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import unnamed.MetricsCreator;
import unnamed.XmlUtils;
import unnamed.XmlWritable;

/**
 * Represents metering data collected for a period of time.
 * 
 * All fields are mandatory.
 */
public class Metrics implements Parcelable, Comparable, XmlWritable {

    /**
     * Rebuilds instances from a Parcel, reading fields in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new MetricsCreator();

    private Date start;
    private Date end;
    
    private final List measures;
    /**
     * Maps each permission to the same Measure objects held in measures. If two measures share a
     * permission, the later one replaces the earlier in the map, so lookups see only the last.
     */
    private final Map measuresByPermission;

    private boolean uploaded;

    /**
     * A convenience constructor 
     * @param startAndEndTime start and end time
     */
    public Metrics(Date startAndEndTime) {
        this.start = startAndEndTime;
        this.end = startAndEndTime;
        this.measures = new ArrayList();
        this.uploaded = false;
        
        validate();
        
        // Built after validate, so a null measures list raises IllegalArgumentException rather
        // than a NullPointerException from size().
        this.measuresByPermission = new HashMap(measures.size());
        indexMeasures();
    }
    
    /**
     * Main constructor
     */
    private Metrics(Date start, Date end, List measures, boolean uploaded) {
        this.start = start;
        this.end = end;
        this.measures = measures;
        this.uploaded = uploaded;

        validate();
        
        this.measuresByPermission = new HashMap(measures.size());
        indexMeasures();
    }    

    // Public access to the main constructor; the last argument is not used
    public Metrics(Date start, Date end, List measures, boolean uploaded, MetricsCreator creator) {
        this(start, end, measures, uploaded);
    }
    
    private void indexMeasures() {
        measuresByPermission.clear();
        for (Object m : measures) {
            Measure measure = (Measure)m;
            measuresByPermission.put(measure.getPermission(), measure);
        }
    }
    
    private void validate() {
        if (start == null) {
            throw new IllegalArgumentException("Start can't be null");
        }
        if (end == null) {
            throw new IllegalArgumentException("End can't be null");
        }
        if (measures == null) {
            throw new IllegalArgumentException("Measures can't be null");
        }
    }

    /**
     * Gets the number of uses of the specified permission, weighted by the part of this
     * metrics' period that lies within the specified time period.
     * 
     * @param perm      a permission
     * @param from      beginning of the time period, must not be null
     * @param to        end of the time period, must not be null
     * @return          the weighted number of uses within the specified time period
     */
    public final double usageBetween(int perm, Date from, Date to) {
        // get number of uses
        int uses = getUsage(perm);
        // Unused permissions return before any date arithmetic.
        if (uses <= 0) {
            return 0; // no usage
        }
        
        // no overlap
        if (from.after(end) || to.before(start)) {
            return 0;
        }
        
        // calc actual overlap milliseconds
        long overlappingMillis;
        // The query window covers the whole period, so the overlap is the full period length.
        if (to.after(end) && from.before(start)) {
            overlappingMillis = end.getTime() - start.getTime();
        } else if (to.after(end)) { // from is within period
            // Example: period 10:00-11:00, query 10:30-12:00. The overlap is 11:00 - 10:30 = 30
            // min, so the ratio is 30/60; with 6 uses the result is 3.0.
            overlappingMillis = end.getTime() - (from.before(start) ? start.getTime() : from.getTime());
        } else {
            overlappingMillis = to.getTime() - (from.before(start) ? start.getTime() : from.getTime());
        }

        // represents the whole session
        long sessionDurationMillis = end.getTime() - start.getTime();
        
        // calc overlap ratio, only a positive overlap yields one
        double overlapRatio = overlappingMillis > 0 ? (double)overlappingMillis / sessionDurationMillis : 0; // no overlap
        
        // return result
        double result;
        // A zero-length period (start equal to end, as the single-date constructor makes) has no
        // ratio. It counts in full when its instant lies within from and to, inclusive at both
        // ends.
        if (overlapRatio > 0) {
            result = overlapRatio * uses;
        } else if (sessionDurationMillis == 0 && (start.getTime() >= from.getTime() && end.getTime() <= to.getTime())) {
            // must use >= and <= comparison
            result = uses;
        } else {
            result = 0;
        }
        return result;
    }
    
    /**
     * Adds 1 to the usage count for the specified permission.
     * 
     * @param perm a permission
     */
    public final Metrics incrementMeasure(int perm) {
        // A new permission gets a Measure at 0 added to both the list and the index, then is
        // incremented, so its first call leaves a count of 1.
        Measure measure = (Measure)measuresByPermission.get(perm);
        if (measure == null) {
            measure = new Measure(perm);
            measures.add(measure);
            measuresByPermission.put(perm, measure);
        }
        measure.increment();
        
        return this;
    }
    
    public final Date getEnd() {
        return end;
    }
    
    /**
     * A null end is rejected by validate with IllegalArgumentException.
     */
    public final void setEnd(Date end) {
        this.end = end;
        validate();
    }
    
    public final Date getStart() {
        return start;
    }
    
    /**
     * A null start is rejected by validate with IllegalArgumentException.
     */
    public final void setStart(Date start) {
        this.start = start;
        validate();
    }
    
    public final void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
    
    public final boolean isUploaded() {
        return uploaded;
    }
    
    /**
     * Checks if the metrics overlap the specified time frame.
     * 
     * @param from beginning of the time frame
     * @param to end of the time frame
     * @return true if the metrics overlap the specified time frame, false otherwise
     */
    public final boolean overlaps(Date from, Date to) {
        // Both bounds are inclusive; this checks whether start or end lies within from and to.
        return (start.getTime() >= from.getTime() && start.getTime() <= to.getTime()) || // start overlaps
                (end.getTime() >= from.getTime() && end.getTime() <= to.getTime()); // end overlaps
    }
    
    /**
     * Gets the number of uses of the permission in this metrics.
     * 
     * @param perm the ID to check
     * @return the number of uses (or 0 if permission isn't used in this metrics)
     */
    public final int getUsage(int perm) {
        Measure measure = (Measure)measuresByPermission.get(perm);
        return measure != null ? measure.getUsageCount() : 0;
    }
    
    /**
     * Checks if there's any permission usage stored in the metrics.
     * 
     * @return true if there's at least one used permission stored in the metrics, false otherwise
     */
    public final boolean hasUsage() {
        for (Object m : measures) {
            if (((Measure)m).isUsed()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Compares this object with the specified object for order.
     * Objects are ordered based on their start time.
     * 
     * @param   o the object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is
     *         less than, equal to, or greater than the specified object. 
     */
    @Override
    public int compareTo(Object o) {
        Metrics metrics = (Metrics)o;
        // Casting null gives null, so a null argument sorts this metrics after it.
        if (metrics == null) {
            return 1;
        }
        
        // The long difference is reduced to its sign rather than cast to int, since a difference
        // beyond the int range would wrap to the wrong sign.
        long diff = start.getTime() - metrics.start.getTime();
        if (diff == 0) {
            return 0;
        }
        
        return (int)(diff / Math.abs(diff));
    }
    
    @Override
    public final void writeTo(XmlSerializer s) throws IOException {
        s.startTag(null, "metrics");
        
        // start and end
        XmlUtils.writeOptionalTag(s, "start", start.getTime(), true);
        // Dates are written as epoch milliseconds.
        XmlUtils.writeOptionalTag(s, "end", end.getTime(), true);
        
        // measures
        for (Object m : measures) {
            ((Measure)m).writeTo(s);
        }
        
        // uploaded
        XmlUtils.writeOptionalTag(s, "uploaded", uploaded, true);
        
        s.endTag(null, "metrics");            
    }    
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "metrics[start=" + start + " end=" + end + "]";
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order is start, end, measure count, each measure, then the uploaded flag as 1 or 0; the
        // creator must read in this order.
        out.writeSerializable(start);
        out.writeSerializable(end);
        out.writeInt(measures.size());
        for (Object m : measures) {
            out.writeParcelable((Measure)m, flags);
        }
        out.writeInt(uploaded ? 1 : 0);
    }
}
