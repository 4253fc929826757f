/*
 * Shows blocked-SMS log rows. Each row has a fixed blocked icon, plus the contact name, number and
 * message text read from the contact_name, number and sms_text columns. Column indexes are
 * resolved once in the constructor, and bindView only reads them.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;

public final class SmsRejectLogAdapter extends ResourceCursorAdapter {
    private int numberIndex;
    private int nameIndex;
    private int smsTextIndex;
    private SmsRejectLogView logView;

    public SmsRejectLogAdapter(SmsRejectLogView context, Context context2, int layout, Cursor cursor) {
        // This three-argument constructor lets the adapter requery the cursor automatically when
        // its content changes.
        super(context2, R.layout.sms_log_item, cursor);
        this.logView = context;
        // getColumnIndexOrThrow makes construction fail when any of the three columns is absent.
        this.numberIndex = cursor.getColumnIndexOrThrow("number");
        this.nameIndex = cursor.getColumnIndexOrThrow("contact_name");
        this.smsTextIndex = cursor.getColumnIndexOrThrow("sms_text");
    }

	@Override
    public final void bindView(View view, Context context, Cursor cursor) {
        ImageView blockedIcon = (ImageView) view.findViewById(R.id.sms_log_icon_item);
        // The icon does not depend on the row's data.
        blockedIcon.setImageResource(R.drawable.ww_ic_blocked_24px);

        TextView nameView = (TextView) view.findViewById(R.id.sms_contact_name);
        String contactName = cursor.getString(nameIndex);
        nameView.setText(contactName);

        TextView phoneNumView = (TextView) view.findViewById(R.id.sms_phone_number);
        String number = cursor.getString(numberIndex);
        phoneNumView.setText(number);

        TextView textView = (TextView) view.findViewById(R.id.sms_text_content);
        String smsText = cursor.getString(smsTextIndex);
        textView.setText(smsText);
    }
}
