/*
 * Handles the remove button: edits view.numberList for the checked numbers, then ends the screen
 * with result code 2 and an empty intent.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;

import com.lanretro.mobilesecurity.blocklist.FirewallEntry;

import java.util.Iterator;

final class SelectedNumberRemoveListener implements OnClickListener {
	private SelectedNumberListView view;
	
	SelectedNumberRemoveListener(SelectedNumberListView view) {
		this.view = view;
	}
	
	// Removes the first matching entry for every selected number
	public void onClick(DialogInterface dialog, int which) {
		Iterator it1 = view.checkedNumbers.iterator();
		while (it1.hasNext()) {
			String number = (String) it1.next();
			Iterator it2 = view.numberList.iterator();
			while (it2.hasNext()) {
				FirewallEntry entry = (FirewallEntry) it2.next();
				if (PhoneNumberUtils.compare(entry.number, number)) {
					// Breaking right after the removal keeps it2 from advancing over a list that
					// changed under it, which throws ConcurrentModificationException for standard
					// java.util lists. It also means only one of several matching entries is
					// removed for each checked number.
					view.numberList.remove(entry);
					break;
				}
			}
		}
		Intent i = new Intent();
        view.setResult(2,i);
        view.finish();
	}

}
