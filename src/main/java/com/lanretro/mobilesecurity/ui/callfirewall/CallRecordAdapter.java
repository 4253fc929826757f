/*
 * Binds call-log cursor rows to list items for choosing numbers to block, and keeps a per-row
 * state in the owning view's selectionStates array. The constructor resolves the name, number,
 * date and type column indexes. It then calls updateCheckStates, which walks the cursor once,
 * sorts each number using the buddy check and the view's blockListManager, and sets the select-all
 * checkbox. bindView later reads the same array by cursor position to pick each row's status icon.
 * States are computed only in the constructor, so the array and the cursor's rows must stay in
 * step.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.util.CodeUtils;
import com.lanretro.util.DateFormatUtils;

/** Is used to display the Call Records in a list view. */
public final class CallRecordAdapter extends ResourceCursorAdapter {
    /**
     * Column indexes are resolved once in the constructor. getColumnIndexOrThrow makes
     * construction fail if the cursor lacks name, number, date or type.
     */
    private int dateIndex;
    private int nameIndex;
    private int numberIndex;
    private int typeIndex;
    /**
     * Kept for the state scan; bindView works on the cursor passed to it.
     */
    private Cursor cursor;
    /**
     * Owning screen; its selectionStates, blockListManager, totalCount and selectedCount are read
     * or written here.
     */
    private AddFromCallRecordView recordView;

    public CallRecordAdapter(AddFromCallRecordView view, Context ctx, int layout, Cursor cursor) {
        // autoRequery is false, so the adapter does not requery the cursor automatically when its
        // data changes.
        super(ctx, R.layout.call_log_item, cursor, false);
        this.recordView = view;
        this.cursor = cursor;

        this.nameIndex = this.cursor.getColumnIndexOrThrow("name");
        this.numberIndex = this.cursor.getColumnIndexOrThrow("number");
        this.dateIndex = this.cursor.getColumnIndexOrThrow("date");
        this.typeIndex = this.cursor.getColumnIndexOrThrow("type");

        // States are filled here, once. recordView.selectionStates is indexed by cursor position, so it
        // needs at least one slot per row.
        updateCheckStates();

        Log.d("cfw", "create adapter");
    }

    /*
     * Sets the states of the records that are to be either enabled, "Check", or
     * disabled, "Error".
     */
    private void updateCheckStates() {
        String number;
        String name;

        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and only the checkbox step below applies.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            number = cursor.getString(numberIndex);
            name = cursor.getString(nameIndex);
            // The cursor position is the array index: row 0 fills selectionStates[0], row 1 fills
            // [1], and so on.
            int pos = cursor.getPosition();

            // Don't allow Buddy numbers to be added to the list
            if (AntiTheftCommandHandler.getInstance().isBuddyNumber(recordView.getApplicationContext(), cursor.getString(numberIndex)))
                recordView.selectionStates[pos] = CodeUtils.STATUS_CANCELLED;
            else {

                // Already in Black list or in Favorite list
                // Mark it as "Added" and disabled
                if (recordView.blockListManager.isBlockedAny(number)) {
                    // An already blocked number becomes ERROR, which bindView shows with the
                    // failed icon, and the view's selection count is refreshed.
                    recordView.selectionStates[pos] = CodeUtils.STATUS_ERROR;
                    AddFromCallRecordView.updateSelectionCount(recordView);
                } else if (recordView.blockListManager.isPending(number)) {
                    // A pending number counts as already chosen and shows the check icon.
                    recordView.selectionStates[pos] = CodeUtils.STATUS_READY;
                    AddFromCallRecordView.updateSelectionCount(recordView);

                } else {

                    // A free number stays selectable with the empty icon. No count update happens
                    // for these rows or for buddy rows.
                    recordView.selectionStates[pos] = CodeUtils.STATUS_DEFAULT;
                }

            }

            cursor.moveToNext();
        }

        // If there is no selection limit or it has been reached,
        // disable the CheckBox
        CheckBox cb = (CheckBox) recordView.findViewById(R.id.cb_select_all_callrecords);
        // With totalCount zero, or every selectable row already counted, select-all has nothing to
        // add and is disabled. For example, 5 of 5 disables it, while 3 of 5 enables it and clears
        // its check.
        if (recordView.totalCount == 0 || recordView.selectedCount == recordView.totalCount) {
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
        // Type values other than incoming, outgoing or missed leave the icon as the layout or a
        // reused row already set it.
        int type = cursor.getInt(typeIndex);
        ImageView iv = (ImageView) view.findViewById(R.id.call_log_icon);
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                iv.setImageResource(R.drawable.ww_ic_phone_incoming_24px);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                iv.setImageResource(R.drawable.ww_ic_phone_outgoing_24px);
                break;
            case CallLog.Calls.MISSED_TYPE:
                iv.setImageResource(R.drawable.ww_ic_phone_missed_24px);
                break;
            default:
                break;
        }

        TextView nameView = (TextView) view.findViewById(R.id.call_log_contact_name);
        String name = cursor.getString(nameIndex);
        nameView.setText(name);

        TextView numberView = (TextView) view.findViewById(R.id.call_log_phone_number);
		// The number is formatted for display only; the states were built from the raw string.
		String phoneNumber = PhoneNumberUtils.formatNumber(cursor.getString(numberIndex));
        numberView.setText(phoneNumber);

        // The date column holds milliseconds and is formatted with the owning view as context.
        long dateMiliSecond = cursor.getLong(dateIndex);
        TextView dateView = (TextView) view.findViewById(R.id.call_log_date);
        dateView.setText(DateFormatUtils.formatDateAndTime(recordView, dateMiliSecond));

        ImageView stateView = (ImageView) view.findViewById(R.id.call_status_icon);
        int currentPosition = cursor.getPosition();
        // DEFAULT and CANCELLED (buddy) rows both show the empty icon. READY shows a check, and
        // anything else, ERROR included, shows the failed icon.
        if (recordView.selectionStates[cursor.getPosition()] == CodeUtils.STATUS_DEFAULT || recordView.selectionStates[cursor.getPosition()] == CodeUtils.STATUS_CANCELLED) {
            stateView.setImageResource(R.drawable.ww_null_icon_on_24px);
        } else if (recordView.selectionStates[currentPosition] == CodeUtils.STATUS_READY) {
            stateView.setImageResource(R.drawable.ww_ic_check_24px);
        } else {
            stateView.setImageResource(R.drawable.ww_ic_failed_24px);
        }
    }
}
