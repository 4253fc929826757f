/*
 * Untitled dialog that shows the hint layout and closes from its own button. onCreate inflates the
 * layout and registers this dialog as the close button's click listener. onClick dismisses only
 * when the click comes from that button's id.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.lanretro.mobilesecurity.R;

public final class CloseDialog extends Dialog implements OnClickListener {

    private Button closeButton;

    public CloseDialog(Context context) {
        super(context);
    }

    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.dorbetra_hint_close_button:
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, because Android throws
        // if a window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.dorbetra_hint);
        closeButton = (Button)findViewById(R.id.dorbetra_hint_close_button);
        closeButton.setOnClickListener(this);
    }

}
