/*
 * Builds the form's root view as a vertical, padded column that holds the view of each displayable
 * element, in form order.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Form composite view.
 */
final class FormView extends LinearLayout {
    private Form form;

    public FormView(Form form, Context context) {
        super(context);

        this.form = form;

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setOrientation(VERTICAL);
        this.setPadding(10, 10, 10, 10);

        for (FormElement formElement : form.elements) {
            if (formElement.isDisplayable()) {
                // Button groups marked as bottom are left out of this column. Every other
                // displayable element, including button groups not marked bottom, is added.
                if (!(formElement instanceof FormButtonGroup) || !((FormButtonGroup) formElement).isBottom()) {
                    addView(formElement.createView(context));
                }
            }
        }
    }
}
