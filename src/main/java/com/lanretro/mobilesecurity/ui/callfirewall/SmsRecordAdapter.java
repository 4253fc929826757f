/*
 * Binds SMS cursor rows to list items for choosing senders to block, using the same state values
 * as the call-log list. The constructor resolves the address and body columns and runs
 * updateCheckStates. That method walks the cursor once, stores a state per row in the owning
 * view's selectionStates by cursor position, and enables or disables the select-all checkbox.
 * bindView reads that array to pick each row's icon, and looks up a contact name for the address
 * through the view.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.util.CodeUtils;

final class SmsRecordAdapter extends ResourceCursorAdapter {
    /**
     * Resolved once; construction throws if the address or body column is missing.
     */
    private int addressIndex;
    private int bodyIndex;
    private AddFromSmsRecordView smsView;
    /**
     * Stored for the state scan and also read in bindView for the contact-name lookup.
     */
    private Cursor cursor;

    public SmsRecordAdapter(AddFromSmsRecordView view, Context context, int layout, Cursor cursor) {
        // autoRequery is false, so data changes do not requery the cursor automatically.
        super(context, R.layout.sms_list_item, cursor, false);
        this.smsView = view;
        this.cursor = cursor;
        this.addressIndex = this.cursor.getColumnIndexOrThrow("address");
        this.bodyIndex = this.cursor.getColumnIndexOrThrow("body");

        // States are filled once here and read by cursor position in bindView, so
        // smsView.selectionStates must cover every row.
        updateCheckStates();
    }

    /*
     * Sets the states of the records that are to be either enabled, "Check", or
     * disabled, "Error".
     */
    private void updateCheckStates() {
        String address;
        // On an empty cursor isAfterLast is already true, so no state is written and only the
        // checkbox step runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            address = cursor.getString(addressIndex);
            // The cursor position is the array index, so selectionStates needs a slot for every
            // row.
            int pos = cursor.getPosition();

            // Don't allow Buddy numbers to be added to the list
            if (AntiTheftCommandHandler.getInstance().isBuddyNumber(smsView.getApplicationContext(), cursor.getString(addressIndex))) {
                smsView.selectionStates[pos] = CodeUtils.STATUS_CANCELLED;
            } else {
                // If the address of the message is
                // already in Black list or in White list
                // Mark it as "Added" and disabled
                if (smsView.blockListManager.isBlockedAny(address)) {
                    // A blocked address becomes ERROR, shown with the failed icon, and the view's
                    // selection count is refreshed.
                    smsView.selectionStates[pos] = CodeUtils.STATUS_ERROR;
                    AddFromSmsRecordView.updateSelectionCount(smsView);
                } else if (smsView.blockListManager.isPending(address)) {
                    // A pending address becomes READY, shown with a check and counted as already
                    // chosen.
                    smsView.selectionStates[pos] = CodeUtils.STATUS_READY;
                    AddFromSmsRecordView.updateSelectionCount(smsView);

                } else {
                    // A free address stays selectable with the empty icon. Buddy rows also show
                    // the empty icon, but their state is CANCELLED.
                    smsView.selectionStates[pos] = CodeUtils.STATUS_DEFAULT;
                }
            }
            cursor.moveToNext();
        }

        // If the selection limit is "0" or has been reached
        // disable the CheckBox
        CheckBox cb = (CheckBox) smsView.findViewById(R.id.addblacklist_sms_check_all);

        // Disabled when totalCount is zero or selectedCount already equals it. For example, 4 of 4
        // disables it, while 1 of 4 enables it and clears its check.
        if (smsView.totalCount == 0 || smsView.selectedCount == smsView.totalCount) {
            cb.setEnabled(false);
        } else {
            cb.setEnabled(true);
            cb.setChecked(false);

        }
        // Rewinds to the first row, because the scan left the cursor past the end.
        cursor.moveToFirst();
    }

	@Override
    public final void bindView(View view, Context context, Cursor cursor) {

        TextView snv = (TextView) view.findViewById(R.id.sms_phone_number_list_item);
        String sn = cursor.getString(addressIndex);
        snv.setText(sn);

        TextView phoneNumberView = (TextView) view.findViewById(R.id.sms_received_list_item);
        // The body column fills the received-text view.
        String phoneNumber = cursor.getString(bodyIndex);
        phoneNumberView.setText(phoneNumber);

        TextView cn = (TextView) view.findViewById(R.id.sms_contact_name_list_item);

        String name = "";
        // The address is passed to the view, which looks up a matching contact name.
        String sn1 = this.cursor.getString(addressIndex);
        name = AddFromSmsRecordView.getContactName(smsView, sn1);
        // A null or empty name clears the view, so a reused row shows no leftover name. Otherwise
        // the name is wrapped, so a name X becomes <X>.
        if (name == null || name.equals(""))
            cn.setText("");
        else
            cn.setText("<" + name + ">");

        ImageView stateView = (ImageView) view.findViewById(R.id.sms_state_icon_list_item);
        int currentPosition = cursor.getPosition();

        // ERROR shows the failed icon, DEFAULT or CANCELLED shows the empty one, and anything
        // else, READY included, shows a check.
        if (smsView.selectionStates[currentPosition] == CodeUtils.STATUS_ERROR)
            stateView.setImageResource(R.drawable.ww_ic_failed_24px);
        else if (smsView.selectionStates[currentPosition] == CodeUtils.STATUS_DEFAULT || smsView.selectionStates[currentPosition] == CodeUtils.STATUS_CANCELLED)
            stateView.setImageResource(R.drawable.ww_null_icon_on_24px);
        else
            stateView.setImageResource(R.drawable.ww_ic_check_24px);
    }
}
