package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.util.CodeUtils;
import com.lanretro.util.Throttler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the recent call list.
 */
public class AddFromCallRecordView extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    ProgressDialog progressDialog;

    /**
     * Static, so all instances share one throttle for the empty-log toast.
     */
    private static Throttler featureGate = new Throttler();
    /**
     * One state per call row, indexed by list position and holding CodeUtils STATUS_* values. It
     * is sized from the cursor count at creation.
     */
    int[] selectionStates;
    /**
     * Counts rows in STATUS_READY; it rises and falls with each toggle in onItemClick.
     */
    int selectedCount = 0;
    /**
     * The number of call rows, the most that can be selected.
     */
    int selectionLimit = 0;
    Cursor callCursor = null;
    BlockList blockListManager;

    Handler handler;

    List selectedNumbers = new ArrayList(); // numbers deselected in the list

    /**
     * Constructor.
     */
    public AddFromCallRecordView()
    {
        handler = new AddFromCallRecordHandler(this);
    }

    /**
     * Counts one more row in STATUS_READY or STATUS_ERROR while the adapter sets the states.
     */
    static void updateSelectionCount(AddFromCallRecordView view)
    {
        view.selectedCount++;
    }

    /**
     * Sets the progress of the dialog shown while the check-all threads run.
     */
    final void updateProgress(int progress)
    {
        progressDialog.setProgress(progress);
    }

    /**
     * Moves the progress of that dialog one step on.
     */
    final void advanceProgress()
    {
        progressDialog.incrementProgressBy(1);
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
        int nameColumn = callCursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME);
        int numberColumn = callCursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER);
        callCursor.moveToFirst();
        while (!callCursor.isAfterLast())
        {
            if (selectionStates[callCursor.getPosition()] == CodeUtils.STATUS_READY)
            {
                blockListManager.addPending(callCursor.getString(nameColumn),
                        callCursor.getString(numberColumn));
            }
            callCursor.moveToNext();
        }
        setResult(4, new Intent());
        finish();
    }

    /**
     * Handles button clicking events.
     * 
     * @param view Reference to the view that is clicked.
     */
    public void onClick(final View view)
    {
        switch (view.getId())
        {
            case R.id.addblacklist_call_import_btn:
                importSelected();
                break;

            case R.id.cb_select_all_callrecords:
                CheckBox allBtn = (CheckBox)findViewById(R.id.cb_select_all_callrecords);
                if (allBtn.isChecked())
                {
                    AddFromCallRecordProcessThread rt = new AddFromCallRecordProcessThread(this);
                    rt.start();
                }
                else
                {
                    AddFromCallRecordBlockThread rt = new AddFromCallRecordBlockThread(this);
                    rt.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Load this activity.
     * 
     * @param savedInstanceState State information.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.callfirewall_addblnumber_call_view);

            // Newest calls come first, so list positions follow descending date.
            callCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {
                    CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.DATE, CallLog.Calls.TYPE
            }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

            callCursor.moveToFirst();

            selectionLimit = callCursor.getCount();
            selectionStates = new int[callCursor.getCount()];

            CheckBox allCallBtn = (CheckBox)findViewById(R.id.cb_select_all_callrecords);
            allCallBtn.setOnClickListener(this);

            blockListManager = BlockList.getInstance(this);
            ListView callRecords = (ListView)findViewById(R.id.call_record_view);
            CallRecordAdapter adapter = new CallRecordAdapter(this, this, R.layout.call_log_item,
                    callCursor);
            callRecords.setAdapter(adapter);
            callRecords.setOnItemClickListener(this);

            if (callRecords.getCount() == 0)
            {
                if (featureGate.scheduleIfIdle())
                {
                    Toast.makeText(AddFromCallRecordView.this, R.string.callfirewall_addcall_toast_empty,
                            Toast.LENGTH_SHORT).show();
                }
                allCallBtn.setEnabled(false);
            }

            Button doneBtn = (Button)findViewById(R.id.addblacklist_call_import_btn);
            doneBtn.setOnClickListener(this);

            progressDialog = new ProgressDialog(AddFromCallRecordView.this);
            progressDialog.setMessage(this.getResources().getText(R.string.processing));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        catch (Exception e)
        {
            if (callCursor != null)
            {
                callCursor.close();
            }
            Log.d("scfw", "AddFromCallRecordView:" + e.getClass().toString());
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (callCursor != null)
        {
            callCursor.close();
        }
    }

    /**
     * Handles item clicking events.
     * 
     * @param parent Reference to the AdapterView that is clicked.
     * @param view Reference to the view that is clicked.
     * @param position Position of the clicked item.
     * @param id ID of the clicked item.
     */
    public void onItemClick(final AdapterView parent, final View view, final int position,
            final long id)
    {
        // CANCELLED marks a buddy number and only raises a toast. ERROR rows (already blocked)
        // ignore taps. DEFAULT and READY toggle, adjusting selectedCount.
        if (selectionStates[position] == CodeUtils.STATUS_CANCELLED)
        {
            Toast.makeText(AddFromCallRecordView.this, R.string.buddy_add_blacklist,
                    Toast.LENGTH_SHORT).show();
        }
        else if (selectionStates[position] != CodeUtils.STATUS_ERROR)
        {
            if (selectionStates[position] == CodeUtils.STATUS_DEFAULT)
            {
                selectionStates[position] = CodeUtils.STATUS_READY;
                selectedCount++;
            }
            else if (selectionStates[position] == CodeUtils.STATUS_READY)
            {
                selectionStates[position] = CodeUtils.STATUS_DEFAULT;
                selectedCount--;

                TextView numberView = (TextView)view.findViewById(R.id.call_log_phone_number);
                String number = CodeUtils.removeNonDigits(String.valueOf(numberView.getText()));
                selectedNumbers.add(number);
            }
            ListView callRecords = (ListView)findViewById(R.id.call_record_view);
            ((CallRecordAdapter)callRecords.getAdapter()).notifyDataSetInvalidated();

            CheckBox allCallBtn = (CheckBox)findViewById(R.id.cb_select_all_callrecords);
            if (!allCallBtn.isEnabled())
            {
                if (selectedCount < selectionLimit)
                {
                    allCallBtn.setEnabled(true);
                }
                else
                {
                    return;
                }
            }
            else if (selectedCount == selectionLimit)
            {
                allCallBtn.setChecked(true);
                return;
            }
            allCallBtn.setChecked(false);
        }
    }
}
