/*
 * Lays out a form check box as one full-width horizontal row that holds a label and a box, both
 * made by the FormCheckBox model, centred vertically with bottom padding.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FormCheckBoxView extends LinearLayout {
    private FormCheckBox formCheckBox;
    private final TextView label;
    private final CheckBox checkBox;

    public FormCheckBoxView(FormCheckBox formCheckBox, Context context) {
        super(context);

        this.formCheckBox = formCheckBox;

        this.label = formCheckBox.createTextView(context);
        this.checkBox = formCheckBox.createCheckBox(context);

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // When the model's name is "right" in any case, the box comes first and the label follows
        // with left padding. Otherwise the label comes first and the box sits at the end of the
        // row.
        if ("right".equalsIgnoreCase(formCheckBox.name)) {
            this.addView(checkBox);
            this.addView(label);
            label.setPadding(5, 0, 0, 0);
        } else {
            // With zero width and weight 1, the label takes all the space the box leaves, which
            // pushes the box to the row's end.
            LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.width = 0;
            this.addView(label, lp);
            label.setPadding(0, 0, 5, 0);
            this.addView(checkBox);
        }

        // Add some bottom padding.
        this.setPadding(0, 0, 0, 10);
    }
}
