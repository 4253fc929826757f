/*
 * Starts ClearWaitingProgressBar with clear_type 0 and waits for its result under request code 2.
 * ClearTask's clearType 0 branch deletes the whole block list.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

final class BlockListClearListener implements OnClickListener {
	private BlMgrRootView view;
	
	BlockListClearListener(BlMgrRootView view) {
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// A null or empty list starts nothing, so no progress screen appears when there is nothing
		// to clear.
		if (view.entries != null && view.entries.size() > 0)
		{
			Intent i = new Intent();
			i.setClass(view, ClearWaitingProgressBar.class);
			i.putExtra("clear_type",0);
			view.startActivityForResult(i,2);
		}
	}
}
