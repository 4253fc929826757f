/*
 * A dialog button listener whose onClick does nothing, so choosing it leaves the block list and
 * its screen unchanged.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class BlockListCancelListener implements OnClickListener {
	private BlMgrRootView view;
	
	BlockListCancelListener(BlMgrRootView view) {
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}
}
