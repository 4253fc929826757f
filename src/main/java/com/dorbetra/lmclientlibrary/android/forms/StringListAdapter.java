/*
 * Adapter exposing a list of strings to a date field dropdown: each position maps to the list
 * item, its ID is the position, and each row is a black TextView holding the item.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

final class StringListAdapter extends BaseAdapter {
    private final List items;
    private FormDateField.DropdownView view;

    public StringListAdapter(FormDateField.DropdownView view, List items) {
        super();
        
        this.view = view;
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored; each item must be a
        // CharSequence or the cast below throws.
        TextView view = new TextView(parent.getContext());
        
        view.setText((CharSequence) this.items.get(position));
        view.setTextColor(Color.BLACK);
        
        return view;
    }
}
