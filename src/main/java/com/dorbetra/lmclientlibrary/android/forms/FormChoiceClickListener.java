/*
 * Forwards each click on a view to the given choice by calling notifyChanged.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.view.View;

final class FormChoiceClickListener implements View.OnClickListener {

    private FormChoice choice;

    FormChoiceClickListener(FormChoice choice) {
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        choice.notifyChanged();
    }
}
