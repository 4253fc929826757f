/*
 * Forwards a long press to the choice held by the given FormChoice$LMView and returns true, so the
 * press counts as consumed.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.view.View;

final class FormChoiceViewLongClickListener implements View.OnLongClickListener {
    private FormChoice$LMView view;

    FormChoiceViewLongClickListener(FormChoice$LMView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        view.choice.notifyChanged();
        return true;
    }
}
