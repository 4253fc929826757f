/*
 * Server task that, when executed, posts the entity source's body to the given path through the
 * request factory, passing along an XML value parser and a date-sync request. The managers,
 * communication client and callback go to ServerTask; the other arguments are kept for execute.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp;

import unnamed.ClientManagers;
import unnamed.DateSyncRequest;
import unnamed.HttpEntitySource;
import unnamed.RequestCallback;
import unnamed.RequestFactory;
import unnamed.ServerTask;
import unnamed.XmlValueParser;

final class LicenseRequestTask extends ServerTask
{
    private Activity activity;
    private RequestFactory factory;
    private String path;
    private HttpEntitySource entitySource;
    private XmlValueParser parser;
    private DateSyncRequest dateSync;

    LicenseRequestTask(Activity activity, ClientManagers managers, CommClientHttp commClient, RequestCallback callback, RequestFactory factory, String path, HttpEntitySource entitySource, XmlValueParser parser, DateSyncRequest dateSync)
    {
        super(managers, commClient, callback);

        this.activity     = activity;
        this.factory      = factory;
        this.path         = path;
        this.entitySource = entitySource;
        this.parser       = parser;
        this.dateSync     = dateSync;
    }

    @Override
    protected void execute()
    {
        // All the work is done here; the constructor only stores arguments, so nothing is sent
        // until execute runs.
        this.factory.postWithBody(this.path, this.entitySource, this.parser, this.dateSync);
    }
}
