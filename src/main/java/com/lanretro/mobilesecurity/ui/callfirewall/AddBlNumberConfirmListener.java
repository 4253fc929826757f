package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class AddBlNumberConfirmListener implements OnClickListener {
	private AddBlNumberView view;
	
	AddBlNumberConfirmListener(AddBlNumberView addBlNumberView) {
		this.view = addBlNumberView;
	}
	
	/**
	 * This passes true to startLoad. The cancel listener passes false.
	 */
	public void onClick(DialogInterface dialog, int which) {
		view.startLoad(true);
	}

}
