/*
 * Adapter that shows one row per map in items, each with a fixed icon, a title, a status line and
 * a check box. Rows reuse convertView through a BuddyViewHolder stored as the view tag, so
 * findViewById runs only when a row is first inflated. The checked list runs parallel to items and
 * supplies each row's check state.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public final class BuddyListAdapter extends BaseAdapter
{
        private Context context;
        private List items;
        /**
         * Holds Boolean values indexed like items; it needs at least getCount() entries, or
         * getView throws.
         */
        private List checked;

        public BuddyListAdapter(Context contxt, List data, List checkedItems)
        {
                context = contxt;
                items = data;
                checked = checkedItems;
        }

        public final int getCount()
        {
                return items.size();
        }

        /**
         * Returns the boxed position, not the row's map.
         */
        public final Object getItem(int position)
        {
                return Integer.valueOf(position);
        }

        public final long getItemId(int position)
        {
                return (long)position;
        }

        public final android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent)
        {
                android.view.View v;
                BuddyViewHolder holder;
                if (convertView == null)
                {
                        v = LayoutInflater.from(context).inflate(0x7f030014, null);
                        holder = new BuddyViewHolder();
                        holder.icon = (ImageView)v.findViewById(0x7f090060);
                        holder.statusView = (TextView)v.findViewById(0x7f090062);
                        holder.nameView = (TextView)v.findViewById(0x7f090061);
                        holder.checkBox = (CheckBox)v.findViewById(0x7f090063);
                        // A focusable child in a list row can keep the row from receiving item
                        // clicks, so the check box is kept out of focus.
                        holder.checkBox.setFocusable(false);
                        v.setTag(holder);
                } else
                {
                        v = convertView;
                        holder = (BuddyViewHolder)v.getTag();
                }
                holder.icon.setImageResource(0x7f020074);
                // Row text comes from the map keys ItemTitle and ItemText.
                String name = (String)((Map)items.get(position)).get("ItemTitle");
                holder.nameView.setText(name);
                String status = (String)((Map)items.get(position)).get("ItemText");
                holder.statusView.setText(status);
                holder.checkBox.setChecked(((Boolean)checked.get(position)).booleanValue());
                return v;
        }
}
