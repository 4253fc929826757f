/*
 * Horizontal row that puts a FormDateField's label in front of a control view supplied by the
 * caller.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FormDateFieldView extends LinearLayout {
    private FormDateField field;
    
    private final TextView label;
    private final View control;

    public FormDateFieldView(FormDateField f, Context c, View controlView) {
        super(c);
        
        this.field = f;
        
        this.label = this.field.createLabelView(c);
        this.control = controlView;
        
        this.setOrientation(HORIZONTAL);
        
        this.addView(this.label);
        // The label fills the row height, centres its text vertically and gets 5 pixels of right
        // padding, so it lines up beside a taller control with a gap between them.
        this.label.setPadding(0, 0, 5, 0);
        this.label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        this.label.setGravity(Gravity.CENTER_VERTICAL);
        
        this.addView(this.control);
    }
}
