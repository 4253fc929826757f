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
        // Only the lift of the finger notifies, so one tap selects the choice once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            choice.notifyChanged();
        }
        // Returning true consumes the touch, so no click or long click follows on this view.
        return true;
    }
}
