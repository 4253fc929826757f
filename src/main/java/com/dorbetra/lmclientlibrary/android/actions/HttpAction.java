/*
 * Describes one HTTP request, which perform builds and sends with a RequestFactory. The target is
 * the given URI, or failing that, the license server path appended to the current server's URL,
 * and the method defaults to get. The request entity comes from the raw body, else the form
 * parameters, else the collected client context. The response goes to an ActionListParser and an
 * HttpResponseHandler. The request runs either on the calling thread or on a new HttpActionRunner
 * thread.
 */
package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.exceptions.HttpException;

import java.util.List;

import unnamed.ActivityRequestCallback;
import unnamed.ClientContext;
import unnamed.ClientManagers;
import unnamed.HttpActionCreator;
import unnamed.HttpEntitySource;
import unnamed.PollingListener;
import unnamed.RequestFactory;
import unnamed.UrlBuilder;

public final class HttpAction extends Action {
    public static final Parcelable.Creator CREATOR = new HttpActionCreator();
    private static final String TAG = HttpAction.class.getName();
    private final String uri;
    private final String licenseServerPath;
    private final String httpMethod;
    final List<HttpParameter> parameters;
    final String body;
    private final Boolean sendClientContext;
    private final Boolean synchronous;

    public HttpAction(String uri, String licenseServerPath, String httpMethod, List<HttpParameter> parameters, String body, Boolean sendClientContext, Boolean synchronous) {
        super();

        this.uri = uri;
        this.licenseServerPath = licenseServerPath;
        this.httpMethod = httpMethod;
        this.parameters = parameters;
        this.body = body;
        this.sendClientContext = sendClientContext;
        this.synchronous = synchronous;

        // At least one target is needed: a non-empty uri or a non-empty license server path.
        if ((this.uri == null || this.uri.length() <= 0) && (this.licenseServerPath == null || this.licenseServerPath.length() <= 0)) {
            throw new IllegalArgumentException("URI and license server path can't both be null or empty");
        }
    }
    
    static void dispatch(RequestFactory rf, String url, String method, HttpEntitySource entity, ActionListParser responseParser, ActivityRequestCallback activityRequestCallback) {
        // Method names are compared in lower case, as perform makes them. Get without an entity
        // uses rf.get, put uses putWithBody, and delete goes to getWithBody; any other name,
        // including get with an entity, is sent through postWithBody.
        if ("get".equals(method) && entity == null) {
            rf.get(url, responseParser, activityRequestCallback);
            return;
        } else if ("put".equals(method)) {
            rf.putWithBody(url, entity, responseParser, activityRequestCallback);
            return;
        } else if ("delete".equals(method)) {
            rf.getWithBody(url, entity, responseParser, activityRequestCallback);
            return;
        }

        // if all else fails, default to POST
        rf.postWithBody(url, entity, responseParser, activityRequestCallback);
    }

    @Override
    public final void perform(ClientManagers manager, PollingListener listener) {
        RequestFactory rf = new RequestFactory();

        String url;
        
        // A non-empty uri wins over the license server path when both are set.
        if (this.uri != null && this.uri.length() > 0) {
            url = this.uri;
        } else {
            url = UrlBuilder.forCurrentServer().appendSegment(licenseServerPath).toString();
        }

        String method;
        
        if (httpMethod != null) {
            method = httpMethod.toLowerCase();
        } else {
            method = "get";
        }

        HttpEntitySource entity = null;

        // The order is body, then parameters, then client context alone: with a body set,
        // parameters and sendClientContext are not used.
        if (body != null) {
            entity = new HttpBodyEntitySupplier(this);
        } else if (parameters != null) {
            if (sendClientContext) {
                ClientContext clientContext = manager.getContextManager().collect();
                
                try {
                    // The client context is added to the parameter list itself as a clientContext
                    // form field; if it can't be serialized, an undeclared ActionException is
                    // thrown.
                    parameters.add(new HttpParameter("clientContext", clientContext.getContent()));
                } catch (HttpException ex) {
                    throw sneakyThrow(new ActionException("Couldn't serialize client context to send as HTTP parameter clientContext", ex));
                }
            }
            
            entity = new HttpFormEntitySupplier(this);
        } else if (sendClientContext) {
            entity = manager.getContextManager().collect().createStream();
        }
        
        ActionListParser responseParser = new ActionListParser();

        HttpResponseHandler activityRequestCallback = new HttpResponseHandler(this, manager);
        // The response data check is off and the callback's errors are suppressed on both paths
        // below.
        rf.disableResponseDataCheck(false);
        activityRequestCallback.suppressErrors(false);
                
        // A synchronous request blocks the caller, and the factory is shut down right after it; an
        // asynchronous one hands the factory and callbacks to a new thread.
        if (synchronous) {
            dispatch(rf, url, method, entity, responseParser, activityRequestCallback);
            rf.shutdown();
        } else {
            new HttpActionRunner(this, manager, rf, activityRequestCallback, rf, url, method, entity, responseParser, activityRequestCallback).start();
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(licenseServerPath);
        out.writeString(httpMethod);
        
        // A null list is written as count -1, so an empty list stays apart from it.
        if (parameters == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(parameters.size());
            
            for (Object param : parameters) {
                out.writeParcelable((Parcelable) param, flags);
            }
        }
        
        out.writeString(body);
        // The flags are stored as 1 or 0.
        out.writeInt(sendClientContext ? 1 : 0);
        out.writeInt(synchronous ? 1 : 0);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
