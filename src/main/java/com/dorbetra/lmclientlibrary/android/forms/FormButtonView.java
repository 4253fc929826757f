package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Code-built view of a button, used when no button layout is available. A link-style button is
 * shown as link text, any other as a Button.
 */
final class FormButtonView extends LinearLayout {
    private FormButton button;
    private final View view;

    public FormButtonView(FormButton b, Context c) {
        super(c);

        this.button = b;

        if (b.isLink()) {
            this.view = new FormButtonTextView(b, c);
        }
        else {
            Button bt = new Button(c);

            bt.setText(b.label);
            bt.setOnClickListener(new FormButtonClickListener(b));
            this.view = bt;
        }

        this.setOrientation(HORIZONTAL);

        // The align value places the button in its row. Without one, the button fills the row.
        if ("left".equalsIgnoreCase(b.extra)) {
            this.setGravity(Gravity.LEFT);
            this.addView(this.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        else if ("right".equalsIgnoreCase(b.extra)) {
            this.setGravity(Gravity.RIGHT);
            this.addView(this.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        else if ("center".equalsIgnoreCase(b.extra)) {
            this.setGravity(Gravity.CENTER_HORIZONTAL);
            this.addView(this.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        else {
            this.addView(this.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        if (b.autoFocus) {
            // Without focusable-in-touch-mode, requestFocus has no effect while the device is in
            // touch mode.
            this.view.setFocusableInTouchMode(true);
            this.view.requestFocus();
        }
    }
}
