/*
 * Orders BuddyContact2 objects by their phone field using the supplied Collator, so with a
 * primary-strength collator, values that differ only in case or accent sort as equal.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import com.lanretro.mobilesecurity.antitheft.BuddyContact2;

import java.text.Collator;
import java.util.Comparator;

final class ContactNameComparator implements Comparator {
	private Collator collator;
	
	private ContactSelectionModel model;
	
	ContactNameComparator(ContactSelectionModel model, Collator collator) {
		this.model = model;
		this.collator  = collator;
	}
	
	public int compare(Object arg0, Object arg1) {
		BuddyContact2 contact1 = (BuddyContact2) arg0;
		BuddyContact2 contact2 = (BuddyContact2) arg1;
		return collator.compare(contact1.phone, contact2.phone);
	}
	
}
