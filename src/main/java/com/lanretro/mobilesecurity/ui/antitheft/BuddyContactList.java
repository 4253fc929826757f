/*
 * Shows the phone's contacts as a checkable list so the user can pick up to five buddies, starting
 * from the "Current Buddies" list passed in the launching intent. onCreate shows a progress dialog
 * and starts BuddyLoadThread. The static helpers act on a passed-in instance: loadContacts fills
 * contacts, initList prunes buddies and binds the list, and filterContacts with
 * showFilteredContacts rebuild the rows as search text changes. initList and filterContacts read
 * contacts, so they depend on loadContacts having run. Each tap adds or removes a BuddyContact in
 * buddies and flips that row's checkbox.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.BuddyContact;
import com.lanretro.mobilesecurity.antitheft.BuddyContact2;
import com.lanretro.mobilesecurity.contacts.ContactsHelper;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;
import com.lanretro.util.CodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuddyContactList extends RemoteSettingBase
                              implements AdapterView.OnItemClickListener
{
	private final int flag = 1;
	@Override
	public final View.OnClickListener getPrimaryListener()
	{
		return null;
	}

	/**
	 * Created when the instance is built, so it already exists when the base class setContentView
	 * wires the secondary button; the primary getter returns null, so the primary button gets no
	 * handler.
	 */
	private final View.OnClickListener secondaryListener = new BuddyChooseListener(this);
	@Override
	public final View.OnClickListener getSecondaryListener()
	{
		return secondaryListener;
	}

	ListView listView;

	ArrayList<BuddyContact2> contacts;

	ArrayList<BuddyContact> buddies;

	Handler loadHandler = new BuddyContactDismissHandler(this);

	ProgressDialog progressDialog;

	private EditText mySearchBar;

	private TextWatcher mySearchTextWatcher = new BuddySearchTextWatcher(this);

	ArrayList<BuddyContact2> filteredContacts;

	Handler filterHandler = new BuddyContactRefreshHandler(this);

	/**
	 * Parallel lists with one entry per visible row at the same index; populateList rebuilds both
	 * and hands them to the adapter.
	 */
	private List checkedStates;
	private List itemData;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Sets the layout file for the view
		setContentView(R.layout.activity_trustbuddies2);

		// Retrieve the search bar
		mySearchBar = (EditText) findViewById(R.id.EditText04);

		// Add the listener for the text changed
		mySearchBar.addTextChangedListener(mySearchTextWatcher);

		// Instanstiate the checkedstates array list
		checkedStates = new ArrayList();

		// Instantiate the item data array list
		itemData = new ArrayList();

		// instantiate the restricted data array list
		filteredContacts = new ArrayList();

		// Creates the loading Dialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getText(R.string.loading));
		progressDialog.setIndeterminate(true);
		// Non-cancelable so Back cannot close the dialog while contacts are still loading.
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Contacts load off the main thread, and contacts stays null until loadContacts runs.
		new BuddyLoadThread(this).start();
	}

	static void loadContacts(BuddyContactList list)
	{
		// Replaces the whole contacts list; ContactsHelper is created with the activity as its
		// context.
		list.contacts = ContactsHelper.create(list).listContacts();
	}

	// Keeps the contacts whose name or number contains the typed text
	static void filterContacts(BuddyContactList list, CharSequence sequence)
	{
		// Cleared first so the list reflects only the current text; an empty sequence keeps every
		// contact because contains("") is always true.
		list.filteredContacts.clear();
		for (int i = 0; i < list.contacts.size(); i++)
		{
			BuddyContact2 contact = list.contacts.get(i);
			// The phone field is compared case-insensitively, and the email field after
			// CodeUtils.removeNonDigits against the raw text: typing "12" keeps a contact whose
			// reduced email field contains "12".
			if (contact.phone.toLowerCase().contains(sequence.toString().toLowerCase())
					|| CodeUtils.removeNonDigits(contact.email).contains(sequence.toString()))
			{
				list.filteredContacts.add(contact);
			}
		}
	}

	static void initList(BuddyContactList list)
	{
		// The caller must supply the "Current Buddies" extra; it becomes the working buddies list
		// that taps then change.
		list.buddies = (ArrayList<BuddyContact>) list.getIntent().getExtras().getSerializable("Current Buddies");
		list.listView = (ListView) list.findViewById(2131296349);

		// Buddies are pruned only when contacts exist; otherwise they stay untouched and the
		// dialog below is shown.
		if (list.contacts != null && list.contacts.size() > 0)
		{
			list.populateList(list.contacts);

			// Drop the buddies whose number is not among the contacts
			List<BuddyContact> missing = new ArrayList<BuddyContact>();
			for (int i = 0; i < list.buddies.size(); i++)
			{
				int j;
				// Scans until the first contact whose email field matches the buddy's number, so j
				// equals the size only when nothing matched.
				for (j = 0; j < list.contacts.size()
						&& !numbersMatch(list.buddies.get(i).getCurrentNumber(), list.contacts.get(j).email); j++)
				{
				}
				if (j == list.contacts.size())
				{
					missing.add(list.buddies.get(i));
				}
			}
			// Removal is collected and done after the index loop so the loop never walks a list
			// that is shrinking.
			list.buddies.removeAll(missing);
		}

		list.listView.setOnItemClickListener(list);

		// With no contacts a non-cancelable dialog appears, and its only button runs
		// FinishDialogListener.
		if (list.contacts == null || list.contacts.size() <= 0)
		{
			ThemedAlertDialog dialog = new ThemedAlertDialog(list, 2131230725);
			dialog.setMessage(list.getText(2131099883));
			dialog.setCancelable(false);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, list.getText(2131100143), new FinishDialogListener(list));
			dialog.show();
		}
	}

	static void showFilteredContacts(BuddyContactList list)
	{
		if (list.filteredContacts != null && list.filteredContacts.size() >= 0)
		{
			// Rebuilds the rows and adapter from the filtered subset, which resets checkedStates
			// to match it.
			list.populateList(list.filteredContacts);
		}
	}

	// Methods for initializing the stored data
	private void populateList(ArrayList<BuddyContact2> filterContacts)
	{
		// Clear all arrays
		checkedStates.clear();
		itemData.clear();


		// Iterate through contacts list pulling out values
		for (int i = 0; i < filterContacts.size(); i++)
		{

			// Row keys: ItemPhoneId holds the contact's name field, ItemTitle its phone field, and
			// ItemText its email field, which is also the number used for buddy matching.
			Map item = new HashMap();

			item.put("ItemPhoneId", filterContacts.get(i).name);
			item.put("ItemIcon", R.drawable.rating_rate);
			item.put("ItemTitle", filterContacts.get(i).phone);
			item.put("ItemText", filterContacts.get(i).email);

			// Checked state comes from the buddies list rather than from the old checkedStates, so
			// it survives filtering.
			Boolean isbuddy = isBuddy(filterContacts.get(i).email);

			// Create a boolean that holds that checkbox states
			if (isbuddy)
			{
				checkedStates.add(true);
			}
			else
			{
				checkedStates.add(false);
			}

			item.put("ItemChecked", isbuddy);

			itemData.add(item);
		}

		// Bind the contacts to the list view
		BuddyListAdapter simpleAdapter = new BuddyListAdapter(this, itemData, checkedStates);
		// A new adapter is set on each call, replacing the previous one.
		listView.setAdapter(simpleAdapter);
	}

	private boolean isBuddy(String number)
	{
		if (buddies != null)
		{
			for (int i = 0; i < buddies.size(); i++)
			{
				if (numbersMatch(buddies.get(i).getCurrentNumber(), number))
				{
					return true;
				}
			}
		}
		return false;
	}

	static boolean numbersMatch(String number, String other)
	{
		// Exact equality is tried first; PhoneNumberUtils.compare then lets numbers that differ
		// only in formatting still match.
		return number.equals(other) || PhoneNumberUtils.compare(number, other);
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// The state before the tap is read from buddies, the same source populateList used.
		boolean wasChecked = isBuddy(((Map) itemData.get(position)).get("ItemText").toString());

		if (wasChecked)
		{
			String number = ((Map) itemData.get(position)).get("ItemText").toString();
			if (buddies != null)
			{
				for (int i = 0; i < buddies.size(); i++)
				{
					if (numbersMatch(buddies.get(i).getCurrentNumber(), number))
					{
						buddies.remove(i);
						// Only the first matching buddy is removed.
						break;
					}
				}
			}

		}
		else
		{
			// Limit of five buddies; setting wasChecked to true makes the step below leave this
			// row unchecked.
			if (buddies != null && buddies.size() >= 5)
			{
				Toast.makeText(this, R.string.max_buddies_added, Toast.LENGTH_LONG).show();
				wasChecked = true;
			}
			else
			{
				String phoneId = ((Map) itemData.get(position)).get("ItemPhoneId")
						.toString();

				String number = ((Map) itemData.get(position)).get("ItemText")
						.toString();

				String name = ((Map) itemData.get(position)).get("ItemTitle")
						.toString();

				// The new buddy takes its phone id from ItemPhoneId, its number from ItemText and
				// its display name from ItemTitle.
				BuddyContact buddy = new BuddyContact();
				buddy.setPhoneId(phoneId);
				buddy.setChecked(true);
				buddy.setCurrentNumber(number);
				buddy.setDisplayName(name);

				if (buddies == null)
				{
					buddies = new ArrayList<BuddyContact>();
				}

				buddies.add(buddy);
			}
		}

		// ListView children are only the visible rows, so the position is offset: position 12 with
		// first visible 10 gives child 2.
		LinearLayout layout = (LinearLayout) parent.getChildAt(position
				- parent.getFirstVisiblePosition());
		// The checkbox is the third child of each row layout.
		CheckBox checker = (CheckBox) layout.getChildAt(2);

		if (wasChecked)
		{
			checkedStates.set(position, false);
			checker.setChecked(false);
		}
		else
		{
			checkedStates.set(position, true);
			checker.setChecked(true);
		}
	}
}
