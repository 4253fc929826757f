package com.dorbetra.lmclientlibrary.android;

import android.view.View;

/**
 * Save button of the HTTP headers: forwards the click to saveHeaders on the owning view.
 */
final class HttpHeadersRemoveListener implements View.OnClickListener
{
    private DevIdentityActivity$View$CustomHttpHeadersView headersView;

    HttpHeadersRemoveListener(DevIdentityActivity$View$CustomHttpHeadersView headersView)
    {
        this.headersView = headersView;
    }


    @Override
    public void onClick(View c)
    {
        DevIdentityActivity$View$CustomHttpHeadersView.saveHeaders(this.headersView);
    }
}
