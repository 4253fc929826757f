/*
 * On a background thread, posts a running message to view.saveDoneHandler, runs
 * contactSelection.selectAll, then posts a second message with isRunning set to false.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Bundle;
import android.os.Message;

final class ContactLoadThread extends Thread {
	private AddFromContactView view;
	
	ContactLoadThread(AddFromContactView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putBoolean("IsRunning", true);
		msg.setData(b);
		view.saveDoneHandler.sendMessage(msg);
		
		view.contactSelection.selectAll();

		msg = new Message();
		b = new Bundle();
		b.putBoolean("isRunning", false);
		msg.setData(b);
		view.saveDoneHandler.sendMessage(msg);
	}
}
