package com.dorbetra.lmclientlibrary.android.forms;

import android.view.MotionEvent;
import android.view.View;

final class FormChoiceTouchListener implements View.OnTouchListener {

    private FormChoice choice;

    FormChoiceTouchListener(FormChoice choice) {
        this.choice = choice;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        choice.notifyChanged();
        // Returning true consumes the touch, so no click or long click follows on this view.
        return true;
    }
}
