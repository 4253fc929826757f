package com.dorbetra.lmclientlibrary.android.forms;

import android.view.MotionEvent;
import android.view.View;

final class FormChoiceViewTouchListener implements View.OnTouchListener {

    private FormChoice$LMView view;

    FormChoiceViewTouchListener(FormChoice$LMView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the lift of the finger notifies, so one tap selects the choice once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.choice.notifyChanged();
        }
        // Returning true consumes the touch, so no click or long click follows on this view.
        return true;
    }
}
