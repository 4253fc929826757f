package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;

/**
 * The rows of RemotePasscode, one per code RemotePasscodeSet can set: position 0 the remote lock
 * code, 1 the remote wipe code, 2 the unlock code (the "type" extra RemotePasscode sends).
 */
final class StringListAdapter extends BaseAdapter
{
        private static final int[] titles = {
                R.string.passcode_type_lock,
                R.string.passcode_type_wipe,
                R.string.passcode_type_unlock
        };

        private Context context;
        private RemotePasscode screen;

        StringListAdapter(Context context, RemotePasscode screen)
        {
                this.context = context;
                this.screen = screen;
        }

        public final int getCount()
        {
                return titles.length;
        }

        public final Object getItem(int position)
        {
                return screen.getString(titles[position]);
        }

        public final long getItemId(int position)
        {
                return (long)position;
        }

        public final View getView(int position, View convertView, ViewGroup parent)
        {
                View v = convertView;
                if (v == null)
                {
                        v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                ((TextView)v.findViewById(android.R.id.text1)).setText(titles[position]);
                return v;
        }
}
