/*
 * Builds a vertical radio group with one button per radio-button model, gives them view ids
 * counting up from 10, and checks the one marked selected.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

final class FormRadioGroupView extends RadioGroup {

    private FormRadioGroup radioGroup;

    public FormRadioGroupView(FormRadioGroup formRadioGroup, Context context) {
        super(context);
        radioGroup = formRadioGroup;
        int viewId = 10;

        // Set layout.
        setOrientation(VERTICAL);

        // Generate the buttons for all the choices.
        int checkedId = viewId;
        for (FormRadioButton radioButton : formRadioGroup.getItems()) {
            View view = radioButton.createView(context);
            view.setId(viewId++);

            addView(view);
            if (radioButton.isSelected()) {
                checkedId = view.getId();
            }
        }

        check(checkedId);
    }
}
