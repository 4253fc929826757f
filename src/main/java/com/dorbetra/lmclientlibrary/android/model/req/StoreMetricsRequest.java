/*
 * An action that carries a list of `Metrics` objects. It can be written as XML for an HTTP body,
 * written to a Parcel, or performed locally. `perform` hands the whole list to the metering
 * manager's `replaceMetrics`. `writeTo` wraps each metrics element in a `storeMetricsRequest`
 * root. `StoreMetricsRequestParser` builds this request from XML.
 */
package com.dorbetra.lmclientlibrary.android.model.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.actions.Action;
import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.model.metering.Metrics;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlSerializer;

import unnamed.ClientManagers;
import unnamed.HttpEntitySource;
import unnamed.PollingListener;
import unnamed.StoreMetricsRequestCreator;
import unnamed.XmlUtils;
import unnamed.XmlWritable;

public class StoreMetricsRequest extends Action implements XmlWritable, HttpEntitySource {

    /**
     * Reads the Parcel that `writeToParcel` produces: a count, then that many `Metrics` objects.
     */
    public static final Parcelable.Creator CREATOR = new StoreMetricsRequestCreator();

    private final List metrics;
    
    /**
     * The list is kept as given, not copied, so later changes by the caller show up in this
     * request.
     */
    public StoreMetricsRequest(List metrics) {
        this.metrics = metrics;
        
        if (this.metrics == null) {
            throw new IllegalArgumentException("Metrics can't be null");
        }
    }
    
    @Override
    public final HttpEntity getEntity() {
        // Builds the request body from this object's XML form.
        return XmlUtils.toHttpEntity(this);
    }
    
    @Override
    public final void perform(ClientManagers managers, PollingListener listener) {
        // A false result from replaceMetrics is reported by throwing rather than by a return value.
        if (!managers.getMetering().replaceMetrics(metrics)) {
            throw new ActionException("Couldn't store metrics");
        }
    }
    
    @Override
    public final void writeTo(XmlSerializer s) throws IOException {
        // For two metrics this gives one `storeMetricsRequest` element holding two `metrics`
        // children, in list order.
        s.startTag(null, "storeMetricsRequest");
        for (Object m : metrics) {
            ((Metrics)m).writeTo(s);
        }
        s.endTag(null, "storeMetricsRequest");            
    }
    
    public final List getMetrics() {
        // A read-only view: callers can't change it, but changes to the underlying list still show
        // through.
        return Collections.unmodifiableList(metrics);
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The size comes first so the reader knows how many parcelables follow.
        out.writeInt(metrics.size());
        for (Object m : metrics) {
            out.writeParcelable((Metrics)m, flags);
        }
    }    
}
