/*
 * Forwards a click to notifyChanged on the choice held by the given FormChoice$LMView, which is
 * read at click time.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.view.View;

final class FormChoiceViewClickListener implements View.OnClickListener {

    private FormChoice$LMView view;

    FormChoiceViewClickListener(FormChoice$LMView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.choice.notifyChanged();
    }
}
