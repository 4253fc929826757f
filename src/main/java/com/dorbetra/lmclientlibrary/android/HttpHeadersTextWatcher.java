/*
 * Text watcher tied to a custom HTTP headers view, so that typing in a header field makes that
 * view's save action available again.
 */
package com.dorbetra.lmclientlibrary.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only onTextChanged reacts, and it calls enableSave on every edit. The other callbacks are
 * empty.
 */
final class HttpHeadersTextWatcher implements TextWatcher
{
    private DevIdentityActivity$View$CustomHttpHeadersView headersView;

    HttpHeadersTextWatcher(DevIdentityActivity$View$CustomHttpHeadersView headersView)
    {
        this.headersView = headersView;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int i, int i1, int i2)
    {
    }

    @Override
    public void onTextChanged(CharSequence cs, int i, int i1, int i2)
    {
        // This runs on every insertion or deletion alike, so enableSave must cope with being
        // called many times in a row.
        DevIdentityActivity$View$CustomHttpHeadersView.enableSave(this.headersView);
    }
}
