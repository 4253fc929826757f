package com.lanretro.mobilesecurity.ui.callfirewall;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Filters the contact list in the background whenever the search text changes
final class ContactSearchWatcher implements TextWatcher {
	final AddFromContactView view;
	private static final ExecutorService searchExecutor = Executors.newSingleThreadExecutor();
	
	ContactSearchWatcher(AddFromContactView view) {
		this.view = view;
	}
	
    public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Each change queues a search with the whole current text on one background thread, so
	 * searches run one at a time in order. The other two callbacks do
	 * nothing.
	 */
	public final void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		ContactSearchThread thread = new ContactSearchThread(this, s.toString());
		searchExecutor.execute(thread);
	}
}
