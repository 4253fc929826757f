package com.dorbetra.lmclientlibrary.android;

import android.view.View;

/**
 * Clear button of the HTTP headers: forwards the click to clearHeaders on the owning view.
 */
final class HttpHeadersAddListener implements View.OnClickListener
{
    private DevIdentityActivity$View$CustomHttpHeadersView headersView;

    HttpHeadersAddListener(DevIdentityActivity$View$CustomHttpHeadersView headersView)
    {
        this.headersView = headersView;
    }


    @Override
    public void onClick(View c)
    {
        DevIdentityActivity$View$CustomHttpHeadersView.clearHeaders(this.headersView);
    }
}
