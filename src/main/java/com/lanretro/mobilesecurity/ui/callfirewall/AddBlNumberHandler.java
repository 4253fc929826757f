/*
 * Closes the add-number screen on message code 1: dismisses its progress dialog, returns result
 * code 1 with an empty intent and finishes. Other codes are ignored.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class AddBlNumberHandler extends Handler {
	private AddBlNumberView view;
	
	AddBlNumberHandler(AddBlNumberView view) {
		this.view = view;
	}
	
	@Override
	public final void handleMessage(Message msg) {
        switch (msg.what)
        {
        case 1:
            view.progressDialog.dismiss();
            
        	Intent i = new Intent();
        	view.setResult(1,i);
        	view.finish();
            break;
        }
	}
}
