/*
 * Forwards a long press to the choice's notifyChanged and returns true, which marks the press as
 * consumed so no click follows it.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.view.View;

final class FormChoiceLongClickListener implements View.OnLongClickListener {

    private FormChoice choice;

    FormChoiceLongClickListener(FormChoice choice) {
        this.choice = choice;
    }

    @Override
    public boolean onLongClick(View v) {
        choice.notifyChanged();
        return true;
    }
}
