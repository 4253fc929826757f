/*
 * Clickable span for a web link view: a click opens the link view's URL through
 * DeviceUtils.openInBrowser, and the text is always drawn blue and underlined.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import unnamed.DeviceUtils;

/**
 * Class responsible for the click events of the web link view.
 */
final class FormWebLinkSpan extends ClickableSpan {
    private FormWebLinkView view;
    private FormWebLink link;
    private Context context;

    FormWebLinkSpan(FormWebLinkView view, FormWebLink link, Context c) {
        this.view = view;
        this.link = link;
        this.context = c;
    }

    @Override
    public void onClick(View widget) {
        DeviceUtils.openInBrowser(view.link.url, context);
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the colour and underline are fixed here instead of being taken
        // from the paint's link colour.
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(true);
    }
}
