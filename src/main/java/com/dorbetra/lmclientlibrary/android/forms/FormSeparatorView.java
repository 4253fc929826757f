/*
 * Draws a form separator as a plain view. It is sized from the model's width and height in dp,
 * centred horizontally by gravity 1 with a 10-pixel bottom margin, and painted gray only when
 * visible.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.DeviceUtils;

final class FormSeparatorView extends View {
    private FormSeparator separator;

    public FormSeparatorView(FormSeparator formSeparator, Context context) {
        super(context);
        int h;
        int w;

        this.separator = formSeparator;

        // Only all-digit widths such as "120" are converted to pixels. "120dp", an empty string or
        // null fall back to the full parent width.
        if (formSeparator.width != null && formSeparator.width.matches("\\d+")) {
            w = DeviceUtils.dpToPixels(Integer.parseInt(formSeparator.width.replaceAll("[^0-9]", "")));
        } else {
            w = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        // Heights follow the same rule, but the fallback is a 1-pixel line.
        if (formSeparator.height != null && formSeparator.height.matches("\\d+")) {
            h = DeviceUtils.dpToPixels(Integer.parseInt(formSeparator.height.replaceAll("[^0-9]", "")));
        } else {
            h = 1;
        }

        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.bottomMargin = 10;
        lp.gravity = 1;

        this.setLayoutParams(lp);
        // An invisible separator still takes up its space; it just has no background.
        if (formSeparator.isVisible()) {
            this.setBackgroundColor(Color.GRAY);
        }
    }
}
