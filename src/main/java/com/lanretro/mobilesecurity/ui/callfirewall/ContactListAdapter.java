/*
 * Adapts the owning AddFromContactView's contactSelection into a list of contact rows, each
 * showing a phone number, an email and a status icon. The count and the items are read from
 * contactSelection on every call, so the list reflects its current contents whenever the list view
 * asks again. Every row is enabled, and an item's id is just its position.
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
import com.lanretro.mobilesecurity.antitheft.BuddyContact2;

/**
 * Is used to display contacts in a list.
 * 
 */
public final class ContactListAdapter extends BaseAdapter {
    private Context context;
    private AddFromContactView contactView;
    /**
     * Obtained once from the context's layout inflater service and used to build every row.
     */
    private final LayoutInflater inflater;

    /**
     * Rows come straight from the view's contactSelection, so count and items follow its current
     * contents.
     */
    public ContactListAdapter(AddFromContactView view, Context ctx) {
        this.contactView = view;
        this.context = ctx;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
    public final boolean areAllItemsEnabled() {
        return true;
    }

	@Override
    public final int getCount() {
        // The count is the unchecked total, and positions up to it are passed to getVisibleContact
        // by getItem and getView.
        return contactView.contactSelection.getUncheckedCount();
    }

	@Override
    public final Object getItem(int pos) {
        return contactView.contactSelection.getVisibleContact(pos);
    }

	@Override
    public final long getItemId(int pos) {
        // Ids are positions, so they are not stable when the selection changes.
        return pos;
    }

	@Override
    public final View getView(int currentPosition, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than filling convertView.
        View view = inflater.inflate(R.layout.contact_list_item, parent, false);

        TextView phoneTextView = (TextView) view.findViewById(R.id.contact_phone_number);
        TextView emailTextView = (TextView) view.findViewById(R.id.contact_email_address);
        ImageView stateView = (ImageView) view.findViewById(R.id.email_icon);

        BuddyContact2 contact2 = contactView.contactSelection.getVisibleContact(currentPosition);

        // A null contact leaves the row with the layout's default text and icon.
        if (contact2 != null) {
            phoneTextView.setText(contact2.phone);
            emailTextView.setText(contact2.email);

            // address is already in list
            if (contactView.contactSelection.isBlockedNumber(contact2.email)) {
                stateView.setImageResource(R.drawable.ww_null_icon_on_24px);
                
            } else if (contact2.isSelected()) {
                stateView.setImageResource(R.drawable.ww_ic_failed_24px);
                
            } else if (contact2.isNotified()) {
                stateView.setImageResource(R.drawable.ww_ic_check_24px);
                
            }
            
            else
                stateView.setImageResource(R.drawable.ww_null_icon_on_24px);

        }

        return view;
    }

	@Override
    public final boolean isEnabled(int pos) {
        return true;
    }
}
