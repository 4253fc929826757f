package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ResourceCursorAdapter;

import com.lanretro.mobilesecurity.R;
import com.lanretro.util.CodeUtils;
import com.lanretro.util.Throttler;

import java.util.Iterator;

/**
 * This class represents the recent call list: the sms list's screen over the call log, with its
 * own views and threads, whose Done adds the callers at once.
 */
public class AddFromCallRecordView extends AddFromSmsRecordView
{
    /**
     * Static, so all instances share one throttle for the empty-log toast.
     */
    private static Throttler callGate = new Throttler();

    Handler handler = new AddFromCallRecordHandler(this);

    {
        layoutId = R.layout.callfirewall_addblnumber_call_view;
        listId = R.id.call_record_view;
        checkAllId = R.id.cb_select_all_callrecords;
        importId = R.id.addblacklist_call_import_btn;
        numberId = R.id.call_log_phone_number;
        emptyToastId = R.string.callfirewall_addcall_toast_empty;
        // CANCELLED marks a buddy number here.
        cancelledToastId = R.string.buddy_add_blacklist;
        emptyToastGate = callGate;
    }

    /**
     * Newest calls come first, so list positions follow descending date.
     */
    @Override
    Cursor query()
    {
        return getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {
                CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.DATE, CallLog.Calls.TYPE
        }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
    }

    @Override
    ResourceCursorAdapter newAdapter()
    {
        return new CallRecordAdapter(this, this, R.layout.call_log_item, smsCursor);
    }

    /**
     * Numbers deselected in the list leave the pending list, then the caller of every row marked
     * ready is added to it, and the screen closes with result 4.
     */
    private void importSelected()
    {
        Iterator it = selectedNumbers.iterator();
        while (it.hasNext())
        {
            blockListManager.removePending((String)it.next());
        }
        int nameColumn = smsCursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME);
        int numberColumn = smsCursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER);
        smsCursor.moveToFirst();
        while (!smsCursor.isAfterLast())
        {
            if (selectionStates[smsCursor.getPosition()] == CodeUtils.STATUS_READY)
            {
                blockListManager.addPending(smsCursor.getString(nameColumn),
                        smsCursor.getString(numberColumn));
            }
            smsCursor.moveToNext();
        }
        setResult(4, new Intent());
        finish();
    }

    /**
     * Done adds the ready rows; the check-all box marks or unmarks every row.
     */
    @Override
    public void onClick(final View view)
    {
        if (view.getId() == R.id.addblacklist_call_import_btn)
        {
            importSelected();
        }
        else if (((CheckBox)view).isChecked())
        {
            new AddFromCallRecordProcessThread(this).start();
        }
        else
        {
            new AddFromCallRecordBlockThread(this).start();
        }
    }
}
