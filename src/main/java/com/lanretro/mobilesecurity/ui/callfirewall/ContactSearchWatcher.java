package com.lanretro.mobilesecurity.ui.callfirewall;

import android.text.Editable;
import android.text.TextWatcher;

// Filters the contact list in the background whenever the search text changes
final class ContactSearchWatcher implements TextWatcher {
	final AddFromContactView view;
	
	ContactSearchWatcher(AddFromContactView view) {
		this.view = view;
	}
	
    public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Each change starts a new thread with the whole current text. The other two callbacks do
	 * nothing.
	 */
	public final void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		ContactSearchThread thread = new ContactSearchThread(this, s.toString());
		thread.start();
	}
}
