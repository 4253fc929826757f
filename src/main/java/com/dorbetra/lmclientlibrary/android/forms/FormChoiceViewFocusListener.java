package com.dorbetra.lmclientlibrary.android.forms;

import android.view.View;

final class FormChoiceViewFocusListener implements View.OnFocusChangeListener {

    private FormChoice$LMView view;

    FormChoiceViewFocusListener(FormChoice$LMView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The title lights up while the choice has focus.
        view.titleView.setTextColor(hasFocus ? FormChoice.GREEN : FormChoice.SEMI_GREEN);
    }
}
