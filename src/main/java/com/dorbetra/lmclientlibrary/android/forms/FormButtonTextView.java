package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A button shown as link text: blue and underlined. A click runs the button.
 */
final class FormButtonTextView extends TextView {
    final FormButton button;

    public FormButtonTextView(FormButton button, Context c) {
        super(c);

        this.button = button;

        this.setText(button.label);
        this.setTextColor(Color.BLUE);
        this.setPaintFlags(this.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.setClickable(true);
        this.setFocusable(true);
        this.setOnClickListener(new FormButtonTextClickListener(this, button));
    }
}
