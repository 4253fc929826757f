/*
 * Finishes ClearWaitingProgressBar once a clear is done, picking the result code from the
 * message's clearType: 0 returns 5, any other value returns 3.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ClearResultHandler extends Handler {
	private ClearWaitingProgressBar bar;
	
	ClearResultHandler(ClearWaitingProgressBar clearWaitingProgressBar) {
		bar = clearWaitingProgressBar;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// A bundle without clearType yields 0 from getInt, which takes the block-list branch.
		int clearType = msg.getData().getInt("clearType");
		Intent i = new Intent();
	    
		switch(clearType) {
		case 0:
			bar.setResult(5,i);
			bar.finish();
			break;
		default:
			bar.setResult(3,i);
			bar.finish();
		}
		return;
	}
}
