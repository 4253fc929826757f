/*
 * Redisplays the contact list on message code 1 and leaves any progress dialog alone; other codes
 * are ignored.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Handler;
import android.os.Message;

final class ContactRefreshHandler extends Handler {
	private AddFromContactView view;
	
	ContactRefreshHandler(AddFromContactView view) {
		this.view = view;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AddFromContactView.showContactList(view);
			break;
		default:
			break;
		}
	}
}
