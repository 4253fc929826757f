/*
 * On message code 1, dismisses the contact loading dialog and shows the contact list; every other
 * code is ignored.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Handler;
import android.os.Message;

final class ContactLoadedHandler extends Handler {
	private AddFromContactView view;
	
	ContactLoadedHandler(AddFromContactView view) {
		this.view = view;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			view.progressDialog.dismiss();
			AddFromContactView.showContactList(view);
			break;
		default:
			break;
		}
		return;
	}
}
