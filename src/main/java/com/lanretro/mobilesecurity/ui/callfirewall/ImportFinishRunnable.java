/*
 * Posted to the UI thread by SmsImportThread; sets result code 5 with an empty intent and finishes
 * the import screen.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Intent;

final class ImportFinishRunnable implements Runnable {
	private SmsImportThread handler;
	ImportFinishRunnable(SmsImportThread addFromSmsRecordView) {
		this.handler = addFromSmsRecordView;
	}
	
	public final void run() {
		Intent i = new Intent();
    	handler.view.setResult(5,i);
    	handler.view.finish();
	}
}
