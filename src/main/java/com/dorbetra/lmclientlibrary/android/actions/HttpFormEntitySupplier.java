package com.dorbetra.lmclientlibrary.android.actions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.dorbetra.lmclientlibrary.android.exceptions.ClientException;

import unnamed.HttpEntitySource;

/**
 * Supplies an url encoded form HTTP entity to the current execution context.
 */
final class HttpFormEntitySupplier implements HttpEntitySource {

    private HttpAction httpAction;
    
    /**
     * Creates a new form entity supplier.
     *
     * @param httpAction HTTP action logic
     */
    HttpFormEntitySupplier(final HttpAction httpAction) {
        this.httpAction = httpAction;
    }
    
    @Override
    public HttpEntity getEntity() {
        final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        
        // Convert all parameters that have a name
        for (HttpParameter httpParam : httpAction.parameters) {
            final String name = httpParam.getName();
            
            // Parameters without a name are dropped. A named parameter with a null value is still
            // added.
            if (name != null) {
                nvps.add(new BasicNameValuePair(name, httpParam.getValue()));
            }
        }
            
        // Setup the form data
        try {
            // Without a charset argument, UrlEncodedFormEntity uses ISO-8859-1. For example, a=1
            // and b="x y" encode as "a=1&b=x+y".
            return new UrlEncodedFormEntity(nvps);
        } catch (UnsupportedEncodingException e) {
            // The checked exception is rethrown unchecked, so getEntity keeps a signature with no
            // throws clause.
            throw throwUnchecked(new ClientException("Unsupported encoding in HTTP parameters", e));
        }
    }
    
    /**
     * Throws the given exception without requiring it to be declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(final Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception propagates as is. The
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
    
}
