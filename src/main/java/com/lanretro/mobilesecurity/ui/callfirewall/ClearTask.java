/*
 * Runs the clear chosen by bar.clearType off the UI thread, then posts a message to bar.handler
 * whose bundle carries the same clearType so the result screen can finish. Type 0 deletes every
 * block list entry; type 1 clears the logs for bar.logType and bar.blockType.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.os.Bundle;
import android.os.Message;

import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.FirewallLogStore;

final class ClearTask extends Thread {
	private ClearWaitingProgressBar bar;
	
	ClearTask(ClearWaitingProgressBar clearWaitingProgressBar) {
		bar = clearWaitingProgressBar;
	}
	
	@Override
	public final void run() {
        Message msg = new Message();
        Bundle b = new Bundle();
        
		if(bar.clearType == 0)
		{
	        BlockList list = BlockList.getInstance(bar);
	        list.deleteAll();
	        
	        msg = new Message();
	        b = new Bundle();
	        b.putInt("clearType", 0);
	        msg.setData(b);
	        bar.handler.sendMessage(msg);
		}
		else if (bar.clearType == 1){
			FirewallLogStore store = FirewallLogStore.getInstance(bar);
			store.clearLogs(bar.logType,bar.blockType);
			
	        msg = new Message();
	        b = new Bundle();
	        b.putInt("clearType", 1);
	        msg.setData(b);
	        bar.handler.sendMessage(msg);
		}
	}
}
