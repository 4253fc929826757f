package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class AddBlNumberCancelListener implements OnClickListener {
	private AddBlNumberView view;
	
	AddBlNumberCancelListener(AddBlNumberView addBlNumberView) {
		this.view = addBlNumberView;
	}
	
	/**
	 * This passes false to startLoad. The confirm listener passes true.
	 */
	public void onClick(DialogInterface dialog, int which) {
		view.startLoad(false);
	}

}
