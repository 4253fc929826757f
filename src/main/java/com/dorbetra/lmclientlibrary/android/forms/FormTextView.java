/*
 * TextView showing a FormText, rendered as HTML when its type is html. An error type adds the
 * form's RED colour and a bold typeface. An align of center or right sets the gravity. Type and
 * align are compared ignoring case, and other values keep the defaults.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

final class FormTextView extends TextView {
    private FormText text;

    public FormTextView(FormText t, Context c) {
        super(c);
        
        this.text = t;
        
        if ("html".equalsIgnoreCase(t.type)) {
            this.setText(Html.fromHtml(t.text));
        }
        else {
            this.setText(t.text);
        }
        
        // A blank line after each text.
        this.setPadding(0, 0, 0, 10);
        
        if ("error".equalsIgnoreCase(t.type)) {
            this.setTextColor(Form.RED);
            this.setTypeface(Typeface.DEFAULT_BOLD);
        }
        
        if ("center".equalsIgnoreCase(t.align)) {
            this.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        else if ("right".equalsIgnoreCase(t.align)) {
            this.setGravity(Gravity.RIGHT);
        }
    }
}
