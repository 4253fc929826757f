package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Bundle;
import android.os.Message;

import com.lanretro.util.CodeUtils;

import java.util.Iterator;

// Adds the senders of the ready SMS records to the block list in the background
final class SmsImportThread extends Thread {
	final AddFromSmsRecordView view;
	
	SmsImportThread(AddFromSmsRecordView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		// The running message is sent first so the handler shows the progress dialog before any
		// import work starts.
		Message msg = new Message();
    	Bundle b = new Bundle();
    	b.putBoolean("IsRunning", true);
    	msg.setData(b);
    	view.smsLoadedHandler.sendMessage(msg);
		
    	// Pending numbers are removed first, so only the rows marked ready below end up pending.
    	Iterator it = view.selectedNumbers.iterator();
    	while (it.hasNext()) {
    		view.blockListManager.removePending((String) it.next());
    	}
		view.smsCursor.moveToFirst();
		// This value is unused, but getColumnIndexOrThrow still throws if the cursor has no
		// "person" column.
		@SuppressWarnings("unused")
		int personColumn = view.smsCursor.getColumnIndexOrThrow("person");
		int addressColumn = view.smsCursor.getColumnIndexOrThrow("address");
		
		// selectionStates is indexed by cursor position, so it needs one slot per cursor row.
		while(!view.smsCursor.isAfterLast())
		{
			// only records marked ready are imported
			if (view.selectionStates[view.smsCursor.getPosition()] == CodeUtils.STATUS_READY) { 
				String number = view.smsCursor.getString(addressColumn);
				String name = AddFromSmsRecordView.getContactName(view, number); 
				
				view.blockListManager.addPending(name, number);
			}
			view.smsCursor.moveToNext();
		}
		
		// setResult and finish are passed to runOnUiThread and do not run on this thread.
		view.runOnUiThread(new ImportFinishRunnable(this));
		
		msg = new Message();
    	b = new Bundle();
    	b.putBoolean("isRunning", false);
    	msg.setData(b);
    	view.smsLoadedHandler.sendMessage(msg);
	}
}
