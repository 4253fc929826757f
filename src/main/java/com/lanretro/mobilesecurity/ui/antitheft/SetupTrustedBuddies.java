package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.BuddyContact;
import com.lanretro.mobilesecurity.antitheft.BuddyStorage;
import com.lanretro.mobilesecurity.blocklist.BlockList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setup screen for choosing trusted buddies. The list is built from stored buddies plus any passed
 * in "Current Buddies", and each row shows a check icon for the buddy's checked state.
 */
public class SetupTrustedBuddies extends Activity implements
		OnItemClickListener {
	private static final int MENU_ADD_BUDDY_GUIDE = 0;
	private ListView listView;

	static final int CHOOSE_BUDDY_REQUEST = 1;

	String passcode;

	ArrayList buddies;

	private Button addButton;

	private Button actionButton;

	private final OnClickListener addBuddyListener = new ReloadBuddiesListener(
			this);

	private final OnClickListener doneListener = new BuddiesClickListener(this);
	private final OnClickListener backListener = new AddBuddyClickListener(this);
    private ArrayList adapterData;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// This switches on resultCode, not requestCode. Only a result code equal to
		// CHOOSE_BUDDY_REQUEST rebuilds the list; any other result leaves buddies and the list
		// unchanged.
		switch (resultCode) {
		case CHOOSE_BUDDY_REQUEST:
			// The returned list replaces buddies entirely; it is not merged with the previous
			// entries.
			buddies = (ArrayList) intent.getExtras().getSerializable(
					"Chosen Buddies");
			if (buddies == null || buddies.size() == 0) {
				actionButton.setText(R.string.skip);
			} else {
				// Chosen buddies whose number is on the block list start unchecked.
				for (Object object : buddies) {
					BuddyContact contact = (BuddyContact) object;
					if(contact.isChecked()){
						if (BlockList.getInstance(this).isBlockedAny(contact.getCurrentNumber())) {
							contact.setChecked(false);
						} 
						
					}
				}
				actionButton.setText(R.string.done);
			}
			// A new adapter is built so that adapterData again lines up index for index with the
			// replaced buddies list.
			listView = (ListView) findViewById(R.id.trusted_buddy_list);
			listView.setAdapter(buildBuddyAdapter());
			break;
		}
	}

	/**
	 * Builds one row map per buddy, in the same order as buddies. onItemClick relies on a row
	 * position being the same index in both buddies and adapterData. If buddies is null, the list
	 * is empty.
	 */
	private SimpleAdapter buildBuddyAdapter() {
		adapterData = new ArrayList<Map<String, Object>>();
		if(buddies!=null){
			for (int i = 0; i < buddies.size(); i++) {
				Map row = new HashMap();
				int imageId = ((BuddyContact) buddies.get(i)).isChecked() ? R.drawable.checkbox_buddy_selected
						: R.drawable.checkbox_buddy_unpicked;
				row.put("ItemIcon", Integer.valueOf(imageId));
				row.put("ItemTitle", ((BuddyContact) buddies.get(i))
						.getDisplayName());
				// ItemText holds the formatted number, and onItemClick checks the block list
				// against this formatted text rather than the raw number.
				row.put("ItemText", PhoneNumberUtils
						.formatNumber(((BuddyContact) buddies.get(i))
								.getCurrentNumber()));
				adapterData.add(row);
			}
		}
		return new SimpleAdapter(this, adapterData,
				R.layout.buddies_listview_item, new String[] { "ItemIcon",
						"ItemTitle", "ItemText" }, new int[] { R.id.ItemIcon,
						R.id.ItemTitle, R.id.ItemText });
	}

	/**
	 * finish() removes this screen, so going back lands on the passcode step, not here. The step
	 * keeps the mode it was opened with.
	 */
	final void returnToPasscodeSet() {
		startActivity(new Intent(this, RemotePasscodeSet.class).putExtra("type", getIntent().getIntExtra("type", 3)));
		finish();
	}

	// Opens the contact picker; the chosen buddies come back in onActivityResult.
	static void openContactPicker(SetupTrustedBuddies screen) {
		Intent intent = new Intent(screen,
				BuddyContactList.class);
		intent.putExtra("Current Buddies", screen.buddies);
		screen.startActivityForResult(intent,
				CHOOSE_BUDDY_REQUEST);
	}

	/**
	 * Completes setup. It stores the whole buddies list, checked and unchecked, hands it and the
	 * passcode to the success screen, then closes this one.
	 */
	static void completeSetup(SetupTrustedBuddies screen) {
		BuddyStorage.saveBuddies(screen, screen.buddies);
		Intent intent = new Intent(screen,
				AntiTheftSetSuccess.class);
		intent.putExtra("openpasscode", screen.passcode);
		intent.putExtra("Current Buddies", screen.buddies);
		intent.putExtra("type", screen.getIntent().getIntExtra("type", 3));
		screen.startActivity(intent);
		screen.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("SetupTrustedBuddies: ", "onCreate().....");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_trusted_buddies);
		// The stored buddies, unless a list is handed in: that one (coming back from the success
		// screen) already holds the stored buddies, so it replaces them.
		buddies = BuddyStorage.loadBuddies(this, true);
		List<BuddyContact> currentBuddies = (ArrayList<BuddyContact>) this
				.getIntent().getExtras()
				.getSerializable("Current Buddies");
		if ((currentBuddies != null) && (currentBuddies.size() > 0)) {
			buddies = new ArrayList(currentBuddies);
		}
		listView = (ListView) findViewById(R.id.trusted_buddy_list);
		listView.setAdapter(buildBuddyAdapter());
		listView.setOnItemClickListener(this);
		((Button) findViewById(R.id.addbuddiesfromcontacts))
				.setOnClickListener(addBuddyListener);
		addButton = (Button) findViewById(R.id.trusted_buddy_add);
		addButton.setOnClickListener(doneListener);
		actionButton = (Button) findViewById(R.id.trusted_buddy_back);
		actionButton.setOnClickListener(backListener);
		if ((buddies == null) || (buddies.size() == 0)) {
			actionButton.setText(R.string.skip);
		} else
			actionButton.setText(R.string.done);
		// getStringExtra returns null if the intent carries no "openpasscode" extra.
		passcode = getIntent().getStringExtra("openpasscode");
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADD_BUDDY_GUIDE, 0,
				R.string.prompt_antitheft_help).setIcon(
				getResources().getDrawable(17301569));

		return super.onCreateOptionsMenu(menu);
	}

	public void onItemClick(AdapterView parent,
			View view, int position, long id) {
		int iconId;
		// position indexes buddies and adapterData alike, because both were built in the same
		// order.
		boolean isChecked = ((BuddyContact) buddies.get(position))
				.isChecked();
		
		// A number on the block list cannot be checked as a buddy.
		if (!isChecked) {
			String bNumber = ((HashMap) adapterData.get(position)).get(
					"ItemText").toString();
			if (BlockList.getInstance(this).isBlockedAny(bNumber)) {
				Toast.makeText(this, R.string.buddy_already_in_block_list,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		((BuddyContact) buddies.get(position)).setChecked(!isChecked);
		// The row map is edited in place; only its icon changes, and the adapter is then told to
		// redraw.
		HashMap row = (HashMap) this.adapterData.get(position);

		if (isChecked) {
			iconId = R.drawable.checkbox_buddy_unpicked;
		} else
			iconId = R.drawable.checkbox_buddy_selected;

		row.put("ItemIcon", Integer.valueOf(iconId));
		((SimpleAdapter) this.listView.getAdapter()).notifyDataSetInvalidated();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the passcode screen is opened, and the event still goes on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToPasscodeSet();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ADD_BUDDY_GUIDE:
			startActivity(new Intent(this, BuddyGuideView.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
