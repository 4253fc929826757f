/*
 * Removes the block list entry at view.selectedIndex, then asks the view to refresh its list so
 * the removal shows.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class BlockListConfirmListener implements OnClickListener {
	private BlMgrRootView view;
	
	BlockListConfirmListener(BlMgrRootView view) {
		this.view = view;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Delete the entry
		view.blockList.removeAt(view.selectedIndex);
		view.refreshList();
	}
}
