/*
 * Binds rows of a call-reject log cursor to block_log_row views, filling in the contact name,
 * number and formatted time, with the same phone_deny icon on every row.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.util.DateFormatUtils;

public final class CallRejectLogAdapter extends ResourceCursorAdapter {
	private CallRejectLogView view;
    private int timeColumn;
    private int numberColumn;
    private int nameColumn;

	/**
	 * Column indexes are looked up once here, so the cursor must already have time, number and
	 * contact_name columns; getColumnIndexOrThrow throws IllegalArgumentException otherwise. The
	 * row layout is always block_log_row.
	 */
	public CallRejectLogAdapter(CallRejectLogView view, Context context, int layout, Cursor c) {
		super(context,R.layout.block_log_row,c);
		this.view = view;
		timeColumn = c.getColumnIndexOrThrow("time");
		numberColumn = c.getColumnIndexOrThrow("number");
		nameColumn = c.getColumnIndexOrThrow("contact_name");
	}
	
	@Override
	public final void bindView(View v, Context context, Cursor c) {
        ImageView phoneIcon = (ImageView)v.findViewById(R.id.block_log_icon);
        phoneIcon.setImageResource(R.drawable.phone_deny);
		String name = c.getString(nameColumn);
        TextView nameView = (TextView)v.findViewById(R.id.block_log_name);
        nameView.setText(name);
        
        String number = c.getString(numberColumn);
        TextView numberView = (TextView)v.findViewById(R.id.block_log_number);
        numberView.setText(number);
        
        // The time column is read as a long and formatted through DateFormatUtils with the view as
        // its context.
        long time = c.getLong(timeColumn);
        TextView timeView = (TextView)v.findViewById(R.id.block_log_datetime);
        timeView.setText(DateFormatUtils.formatDateAndTime(view,time));
	}
}
