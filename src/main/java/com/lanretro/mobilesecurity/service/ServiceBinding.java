/*
 * Groups a Service, an IntentFilter and the owning HostService, all passed through the
 * constructor; service and filter are public fields.
 */
package com.lanretro.mobilesecurity.service;

import android.app.Service;
import android.content.IntentFilter;

public final class ServiceBinding {
    private HostService host;
    public Service service;
    public IntentFilter filter;
    
    public ServiceBinding(HostService host, Service service, IntentFilter filter){
        this.host = host;
        this.service = service;
        this.filter = filter;
    }
}
