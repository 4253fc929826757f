package com.dorbetra.lmclientlibrary.android.actions;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import unnamed.HttpEntitySource;

/**
 * Supplies an entity with a simple string body to the current execution
 * context.
 */
final class HttpBodyEntitySupplier implements HttpEntitySource {

    private HttpAction httpAction;
    
    /**
     * Creates a new body entity supplier.
     *
     * @param httpAction HTTP action logic
     */
    HttpBodyEntitySupplier(final HttpAction httpAction) {
        this.httpAction = httpAction;
    }
    
    @Override
    public HttpEntity getEntity() {
        // getBytes() without a charset uses the platform default, UTF-8 on Android. body must be
        // non-null here.
        return new ByteArrayEntity(httpAction.body.getBytes());
    }
    
}
