package com.dorbetra.lmclientlibrary.android;

import android.view.View;

/**
 * Add button for an HTTP header: forwards the click to addHeader on the owning view.
 */
final class HttpHeadersAddListener implements View.OnClickListener
{
    private DevIdentityActivity.View.CustomHttpHeadersView headersView;

    HttpHeadersAddListener(DevIdentityActivity.View.CustomHttpHeadersView headersView)
    {
        this.headersView = headersView;
    }


    @Override
    public void onClick(View c)
    {
        DevIdentityActivity.View.CustomHttpHeadersView.addHeader(this.headersView);
    }
}
