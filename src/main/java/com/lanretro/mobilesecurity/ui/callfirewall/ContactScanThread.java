/*
 * Runs deselectAll on the view's contactSelection in the background, between two messages to
 * saveDoneHandler. The first carries a running flag set to true and is sent before the work; the
 * second carries a flag set to false and is sent after it. This tells the handler when the work
 * starts and ends.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Bundle;
import android.os.Message;

final class ContactScanThread extends Thread {
    private AddFromContactView contactView;

    ContactScanThread(AddFromContactView view) {
        this.contactView = view;
    }

    @Override
    public final void run() {
        Message m1 = new Message();
        Bundle b1 = new Bundle();
        b1.putBoolean("IsRunning", true);
        m1.setData(b1);
        contactView.saveDoneHandler.sendMessage(m1);

        contactView.contactSelection.deselectAll();

        Message m2 = new Message();
        Bundle b2 = new Bundle();
        b2.putBoolean("isRunning", false);
        m2.setData(b2);
        contactView.saveDoneHandler.sendMessage(m2);
    }
}
