/*
 * Applies a search query to the shared contact selection off the UI thread, then sends code 1 to
 * selectionChangedHandler so the list redisplays.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

final class ContactSearchThread extends Thread {
	private String query;
	private ContactSearchWatcher owner;

	ContactSearchThread(ContactSearchWatcher owner, String query) {
		this.owner = owner;
		this.query = query;
	}
	
	@Override
	public final void run() {
		owner.view.contactSelection.filterByQuery(query);
		owner.view.selectionChangedHandler.sendEmptyMessage(1);
	}
}
