/*
 * Horizontal row showing a FormTextField's input, with an optional label before it and an optional
 * help button after it. When there is neither a label nor help text, the input fills the row with
 * 50 dp added to its left and right margins and centred text. Otherwise it keeps a minimum width
 * of 10 ems.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import unnamed.DeviceUtils;
import unnamed.HelpButtonFactory;

final class FormTextFieldView extends LinearLayout {
    private FormTextField field;
    private final View label;
    private final EditText input;

    public FormTextFieldView(FormTextField f, Context c) {
        super(c);
        
        this.field = f;
        
        this.label = field.createFormView(c);
        this.input = field.createInputView(c);
        
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(HORIZONTAL);

        boolean addHelpText = true;
        
        // A null or empty label keeps the label view out of the row, although it was still created
        // above.
        if (f.label != null && f.label.length() > 0) {
            this.addView(this.label);
            this.label.setPadding(0, 0, 5, 0);
            
            addHelpText = false;
        }
        
        this.addView(this.input);
        
        if (f.helpText != null) {
            this.addView(new HelpButtonFactory(f).createView(c));
                    
            addHelpText = false;
        }
        
        // addHelpText is still true here only when the input is alone in the row.
        if (addHelpText) {
            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            
            params.setMargins(params.leftMargin + DeviceUtils.dpToPixels(50),
                    params.topMargin,
                    params.rightMargin + DeviceUtils.dpToPixels(50),
                    params.bottomMargin);
            
            this.input.setLayoutParams(params);
            this.input.setGravity(Gravity.CENTER);
        }
        else {
            this.input.setMinEms(10);
        }
    }
}
