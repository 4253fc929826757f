/*
 * TextView that shows a FormWebLink as one clickable span covering the whole text. The text is the
 * label when FormWebLink.shouldShowLabel allows it, and the URL otherwise. LinkMovementMethod is
 * set so that taps reach the span. Gravity follows align, left or right ignoring case, and is
 * centred for any other value or none.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

final class FormWebLinkView extends TextView {

    final FormWebLink link;

    public FormWebLinkView(FormWebLink s, Context c) {
        super(c);
        
        this.link = s;
        String str = null;
        
        if (FormWebLink.shouldShowLabel(this.link)) {
            str = s.label;
        }
        else {
            str = s.url;
        }
        
        SpannableString text = new SpannableString(str);
        FormWebLinkSpan span = new FormWebLinkSpan(this, s, c);
        
        // Spanning from 0 to the full length makes every character of the shown text clickable.
        text.setSpan(span, 0, text.length(), 0);
        
        this.setText(text);
        this.setMovementMethod(new LinkMovementMethod());
        
        if ("left".equalsIgnoreCase(link.align)) {
            this.setGravity(Gravity.LEFT);
        }
        else if ("right".equalsIgnoreCase(link.align)) {
            this.setGravity(Gravity.RIGHT);
        }
        else {
            this.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        
        // A blank line after each text.
        this.setPadding(0, 0, 0, 10);
    }
}
