/*
 * Feeds the options of the owning spinner's select into a spinner adapter. The list is read again
 * on each call, so the count and items follow it.
 */
package com.dorbetra.lmclientlibrary.android.forms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

final class FormOptionAdapter extends BaseAdapter {

    private FormSelectSpinner owner;

    public FormOptionAdapter(FormSelectSpinner spinner) {
        owner = spinner;
    }

    private FormOption getOption(int index) {
        List<FormOption> options = owner.select.getItems();
        FormOption option = options.get(index);
        return option;
    }

    @Override
    public int getCount() {
        return owner.select.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its slot, not its option, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FormOption option = getOption(position);
        // convertView is not used, so each call builds a new view from the option.
        return option.createView(parent.getContext());
    }
}
