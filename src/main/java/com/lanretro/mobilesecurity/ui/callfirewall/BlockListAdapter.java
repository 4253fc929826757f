/*
 * Adapts the view's shared entries list of firewall entries to bl_mgr_row rows, each showing a
 * number, a name and two status icons. The list is read straight from the view on every call, so
 * getCount and getView always reflect its current contents.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.FirewallEntry;

final class BlockListAdapter extends BaseAdapter {
	private BlMgrRootView view;
	private final LayoutInflater inflater;

	public BlockListAdapter (BlMgrRootView view, Context context) {
		this.view = view;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Assumes view.entries is non-null; a null list makes this call throw.
	 */
	public final int getCount() {
		return view.entries.size();
	}
	
	public final Object getItem(int pos) {
		return view.entries.get(pos);
	}
	/**
	 * The position doubles as the id, so ids shift when entries are removed.
	 */
	public final long getItemId(int pos) {
		return pos;
	}
	public final View getView(int pos, View vg, ViewGroup parent) {
		// A new row is inflated on each call; the recycled view vg is not reused.
		View v = inflater.inflate(R.layout.bl_mgr_row, parent, false);
		FirewallEntry entry = (FirewallEntry) view.entries.get(pos);
		TextView number = (TextView) v.findViewById(R.id.bl_item_number);
		TextView name = (TextView) v.findViewById(R.id.bl_item_name);
        ImageView phoneIcon = (ImageView)v.findViewById(R.id.bl_item_phone);
        ImageView smsIcon = (ImageView)v.findViewById(R.id.bl_item_sms);
        
        number.setText(entry.number);
		name.setText(entry.name);
		// The phone icon follows entry.count: count 2 gives phone_deny, count 0 gives
		// phone_deny_dis.
		if (entry.count != 0) {
			phoneIcon.setImageResource(R.drawable.phone_deny);
		} else {
			phoneIcon.setImageResource(R.drawable.phone_deny_dis);
		}
		// The SMS icon is chosen from entry.reason, sms_deny whenever it is nonzero.
		if (entry.reason != 0) {
			smsIcon.setImageResource(R.drawable.sms_deny);
		} else {
			smsIcon.setImageResource(R.drawable.phone_deny_dis);
		}
		return v;
	}
	
	public final boolean isEnabled(int pos) {
		return true;
	}

}
