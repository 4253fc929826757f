/*
 * On a tap on a button's text view, the text turns red when the view's button is a link, and then
 * the button's action runs.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.graphics.Color;
import android.view.View;

/**
 * Form button listener that is bound to the text of the buttons.
 */
final class FormButtonTextClickListener implements View.OnClickListener {
    private FormButton button;
    private FormButtonTextView owner;

    FormButtonTextClickListener(FormButtonTextView owner, FormButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
	public void onClick(View v) {
        if (this.owner.button.isLink()) {
            this.owner.setTextColor(Color.RED);
        }
        
        this.owner.button.execute();
	}
}
