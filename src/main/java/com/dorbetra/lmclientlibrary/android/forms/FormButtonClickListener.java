/*
 * Relays a click on an Android view to the form button it was built with, by calling that button's
 * execute method.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.view.View;

/**
 * Form button listener.
 */
final class FormButtonClickListener implements View.OnClickListener {
    private FormButton button;

    FormButtonClickListener(FormButton button) {
        this.button = button;
    }

    @Override
	public void onClick(View v) {
        button.execute();
	}
}
