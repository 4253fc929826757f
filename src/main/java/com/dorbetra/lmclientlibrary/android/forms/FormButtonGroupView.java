/*
 * Lays out the visible buttons of a FormButtonGroup side by side in a full-width LinearLayout.
 * Every button gets the same layout params with weight 1, so the buttons share the row width
 * equally.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

final class FormButtonGroupView extends LinearLayout {
    private FormButtonGroup group;

    public FormButtonGroupView(FormButtonGroup g, Context c) {
        super(c);
        
        this.group = g;
        this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
        
        // Adds each visible button to the button group layout.
        for (FormButton fb : (List<FormButton>) g.getElements()) {
            if (!fb.isVisible()) {
                continue;
            }
            
            View buttonView;
            
            // Bottom-aligned groups ask each button for its bottom view instead of its regular
            // one.
            if (this.group.isBottom()) {
                buttonView = fb.createBottomView(c);
            }
            else {
                buttonView = fb.createView(c);
            }
            
            this.addView(buttonView, params);
        }
    }
}
