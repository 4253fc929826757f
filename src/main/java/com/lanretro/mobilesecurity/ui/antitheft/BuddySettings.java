/*
 * Shows the stored buddies with check icons so each can be trusted or untrusted. Buddies load from
 * BuddyStorage in onCreate, and createAdapter turns them into rows. The primary button runs
 * PickBuddiesListener and the secondary runs SaveBuddiesListener; a result code of 1 replaces the
 * list with the "Chosen Buddies" extra, and blocked numbers end up unchecked.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.BuddyContact;
import com.lanretro.mobilesecurity.antitheft.BuddyStorage;
import com.lanretro.mobilesecurity.blocklist.BlockList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class which displays a list of chosen buddies from the existing list of contacts.
 */

public class BuddySettings extends RemoteSettingBase implements AdapterView.OnItemClickListener{
    /**
     * Both listeners are built at construction, so the base class setContentView can attach them
     * to the buttons.
     */
    private final View.OnClickListener primaryListener = new PickBuddiesListener(this);
    @Override
    public final View.OnClickListener getPrimaryListener(){ return primaryListener;}

    private final View.OnClickListener secondaryListener = new SaveBuddiesListener(this);
    @Override
    public final View.OnClickListener getSecondaryListener(){ return secondaryListener;}

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the layout file for the view
        setContentView(R.layout.activity_trustbuddies);

        // Retrieves the buddies from storage
        buddies = BuddyStorage.loadBuddies(this, true);
        
        // Retrieve the list view for the chosen events
        listView = (ListView) findViewById(R.id.ListView02);
        
        listView.setAdapter(createAdapter());
        listView.setOnItemClickListener(this);
    }
    
    private ListView listView;
    ArrayList<BuddyContact> buddies;
    private ArrayList<HashMap<String, Object>> itemData;
    /**
     * Rebuilds itemData from buddies in the same order, so a row position is also the index into
     * buddies, which onItemClick relies on.
     */
    private SimpleAdapter createAdapter(){
    	
    	itemData = new ArrayList<HashMap<String,Object>>();
    	if(buddies != null) {
	    	for(int i = 0; i < buddies.size(); i++)
	    	{
		      HashMap<String, Object> map = new HashMap<String, Object>();
		      map.put("ItemIcon", buddies.get(i).isChecked() ? R.drawable.btn_check_label_on : R.drawable.btn_check_label_off);
		      map.put("ItemTitle", buddies.get(i).getDisplayName());

		      // The shown number is formatted, and onItemClick later checks this formatted text
		      // against the block list.
		      map.put("ItemText",  PhoneNumberUtils.formatNumber(buddies.get(i).getCurrentNumber()));
		      itemData.add(map);
	    	}
    	}

    	String[] from = new String[]{"ItemIcon","ItemTitle","ItemText"};
    	int[]    to   = new int[]   {R.id.ImageView02, R.id.TextView03, R.id.TextView04};

    	SimpleAdapter adapter =
    		new SimpleAdapter(this, itemData, R.layout.list_item_trustbuddy, from, to);
    	return adapter;
    }  
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Only result code 1 is handled; any other result leaves the list as it was.
    	switch(resultCode)
    	{
    	case 1:
    		buddies = (ArrayList<BuddyContact>)data.getExtras().getSerializable("Chosen Buddies");

    		// Do not allow blocked numbers to be added as trusted buddies
    		if(buddies != null) {
            	for(BuddyContact buddy : buddies) {
            		if(buddy.isChecked()) {
            			// Only checked buddies are tested, and a blocked one is unchecked rather
            			// than removed.
            			if(BlockList.getInstance(this).isBlockedAny(buddy.getCurrentNumber())) {
            				buddy.setChecked(false);
            			}
            		}
            	}
    		}

    		listView = (ListView) findViewById(R.id.ListView02);
    		listView.setAdapter(createAdapter());
    		break;
    	}
    }    
    
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	// Position indexes buddies directly because createAdapter built the rows in the same
    	// order.
    	boolean wasChecked = buddies.get(position).isChecked();

    	if( !wasChecked ) {
			// Only untrusted-to-trusted taps are checked; a blocked number shows a toast and the
			// state stays unchanged.
			String number = itemData.get(position).get("ItemText").toString();
        	if(BlockList.getInstance(this).isBlockedAny(number)) {
        		Toast.makeText(this, R.string.activity_buddies_cannot_trust_blocked_number, Toast.LENGTH_SHORT).show();
        		return;
        	}
    	}
        
    	buddies.get(position).setChecked(!wasChecked);
        // The model and the icon are updated together, then the adapter is invalidated so the row
        // redraws.
        itemData.get(position).put("ItemIcon", wasChecked ? R.drawable.btn_check_label_off : R.drawable.btn_check_label_on);
        ((SimpleAdapter)listView.getAdapter()).notifyDataSetInvalidated();
    }
}
