/*
 * Holds the contacts for the add-from-contacts screen and the per-contact flags the screen reads
 * and sets. loadContacts must run first: it fills the list, marks contacts whose email field is
 * already blocked as selected and pending ones as notified, then sorts them. filterByQuery and
 * getVisibleContact work as a pair through the enabled flag, and addSelectedToList turns notified
 * contacts into pending entries. Every method except getSize reads contacts without a null check.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.antitheft.BuddyContact2;
import com.lanretro.mobilesecurity.blocklist.FirewallEntry;
import com.lanretro.mobilesecurity.contacts.ContactsHelper;

import java.text.Collator;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class ContactSelectionModel {
	private List contacts;
	private Context context;
	private AntiTheftCommandHandler antitheftManager;
	private AddFromContactView view;

	public ContactSelectionModel (AddFromContactView v) {
		this.view = v;
		antitheftManager = AntiTheftCommandHandler.getInstance();
		context = v.getApplicationContext();
	}
	
	/**
	 * Maps a position to the pos-th contact whose enabled flag is false. With flags false, true,
	 * false, pos 1 returns the third contact; a pos at or past the count of such contacts returns
	 * null.
	 */
	public BuddyContact2 getVisibleContact(int pos) {
		int i = 0;
		for (int j = 0; i < contacts.size(); i++) {
			BuddyContact2 contact = (BuddyContact2) contacts.get(i);
			if (!contact.isEnabled() ) {
				if (j == pos) {
					return contact;
				}
				j++;
			}
		}
		return null;
	}
	
	public void loadContacts() {
		ContactsHelper helper = ContactsHelper.create(view);
		contacts = helper.listContacts();
		Iterator it = contacts.iterator();
		while (it.hasNext()) {
			BuddyContact2 contact = (BuddyContact2) it.next();
			// An already blocked contact is marked selected and is only checked for being pending
			// otherwise.
			if (view.blockListManager.isBlockedAny(contact.email)) {
				contact.setSelected(true);
			} else if(view.blockListManager.isPending(contact.email)){
				contact.setNotified(true);
			}
		}
		
        Collator collator = Collator.getInstance(Locale.getDefault());
        // Primary strength makes the sort treat letters that differ only in case or accent as
        // equal.
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(contacts, new ContactNameComparator(this, collator));
	}

	public boolean isBlockedNumber(String phoneNumber) {
		return AntiTheftCommandHandler.isBuddyNumber(context, phoneNumber);
	}
	
	public void selectAll() {
		Iterator it = contacts.iterator();
		while (it.hasNext()) {
			BuddyContact2 contact = (BuddyContact2) it.next();
			// Selected contacts and numbers that isBlockedNumber reports true keep their notified
			// flag; deselectAll uses the same test.
			if ((!isBlockedNumber(contact.email)) && (!contact.isSelected())) {
				contact.setNotified(true);
			}
		}
	}

	public void filterByQuery(String q) {
		Iterator it = contacts.iterator();
		while (it.hasNext()) {
			BuddyContact2 contact = (BuddyContact2) it.next();
			// A contact matches when its phone field contains the query, ignoring case, or its
			// email field compares equal as a phone number; matches get enabled false. An empty
			// query is contained in every string, so every contact matches.
			if ((!contact.phone.toLowerCase().contains(q.toLowerCase())) && (!PhoneNumberUtils.compare(contact.email, q))) {
				contact.setEnabled(true);
			} else {
				contact.setEnabled(false);
			}
		}
	}

	public void deselectAll() {
		Iterator it = contacts.iterator();
		while (it.hasNext()) {
			BuddyContact2 contact = (BuddyContact2) it.next();
			if ((!isBlockedNumber(contact.email)) && (!contact.isSelected())) {
				contact.setNotified(false);
			}
		}
	}

	public int getSize() {
		if (contacts != null) {
			return contacts.size();
		}
		return 0;
	}

	public int getCheckedCount() {
		int count = 0;
		Iterator it = contacts.iterator();
		while (it.hasNext()) {
			BuddyContact2 contact = (BuddyContact2) it.next();
			if (contact.isSelected()) {
				count++;
			}
		}
		return count;
	}

	public int getUncheckedCount() {
		int count = 0;
		Iterator it = contacts.iterator();
		while (it.hasNext()) {
			BuddyContact2 contact = (BuddyContact2) it.next();
			if (!contact.isEnabled()) {
				count++;
			}
		}
		android.util.Log.d("cfw", "count = " + count);
		return count;
	}
	public int getSelectableCount() {
		int count = 0;
		Iterator it = contacts.iterator();
		while (it.hasNext()) {
			BuddyContact2 contact = (BuddyContact2) it.next();
			// Counts contacts that are neither selected nor notified.
			if (contact.isSelected() == false && contact.isNotified() == false) {
				count++;
			}
		}
		return count;
	}

	public void addSelectedToList() {
		Iterator it = contacts.iterator();
		while (it.hasNext()) {
			BuddyContact2 contact = (BuddyContact2) it.next();
			android.util.Log.d("cfw", contact.phone + " " + contact.email);
			// Skipping numbers that are already pending stops a repeated call from adding
			// duplicate entries.
			if (contact.isNotified() && !view.blockListManager.isPending(contact.email)) {
				FirewallEntry entry = view.blockListManager.newEntry();
				entry.name = contact.phone;
				entry.number = contact.email;
				view.blockListManager.getPendingList().add(entry);
			}
		}
	}


}
