package com.dorbetra.lmclientlibrary.android;

import android.view.View;

/**
 * Remove button for an HTTP header: forwards the click to removeHeader on the owning view.
 */
final class HttpHeadersRemoveListener implements View.OnClickListener
{
    private DevIdentityActivity.View.CustomHttpHeadersView headersView;

    HttpHeadersRemoveListener(DevIdentityActivity.View.CustomHttpHeadersView headersView)
    {
        this.headersView = headersView;
    }


    @Override
    public void onClick(View c)
    {
        DevIdentityActivity.View.CustomHttpHeadersView.removeHeader(this.headersView);
    }
}
