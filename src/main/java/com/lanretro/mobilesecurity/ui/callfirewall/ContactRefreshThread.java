/*
 * Loads contacts off the main thread, then sends message 1 to the view's contactsLoadedHandler so
 * the result is handled on that handler's thread once loading returns.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

final class ContactRefreshThread extends Thread {
    private AddFromContactView contactView;
    ContactRefreshThread(AddFromContactView view) {
        this.contactView = view;
    }

    @Override
    public final void run() {
        contactView.contactSelection.loadContacts();
        contactView.contactsLoadedHandler.sendEmptyMessage(1);
    }
}
