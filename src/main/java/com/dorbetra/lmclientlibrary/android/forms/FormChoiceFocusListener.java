/*
 * Passes focus on. When the watched view gains focus, this asks a separate target view to take
 * focus. Losing focus does nothing.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.view.View;

final class FormChoiceFocusListener implements View.OnFocusChangeListener {

    private FormChoice choice;
    private View focusView;

    FormChoiceFocusListener(FormChoice choice, View focusView) {
        this.choice = choice;
        this.focusView = focusView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.focusView.requestFocus();
        }
    }
}
