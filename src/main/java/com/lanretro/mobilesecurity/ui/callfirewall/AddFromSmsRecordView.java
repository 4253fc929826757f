package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.SettingsDatabase;
import com.lanretro.util.CodeUtils;
import com.lanretro.util.Throttler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents all recent sms list.
 */
public class AddFromSmsRecordView extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    ProgressDialog progressDialog;

    /**
     * Static, so all instances share one throttle for the empty-inbox toast.
     */
    private static Throttler featureGate = new Throttler();
    /**
     * The screen's layout, views, toasts and toast throttle; the call-log screen sets its own.
     */
    int layoutId = R.layout.callfirewall_addblnumber_sms_view;
    int listId = R.id.addblacklist_sms_list;
    int checkAllId = R.id.addblacklist_sms_check_all;
    int importId = R.id.addblacklist_sms_import_btn;
    int numberId = R.id.sms_phone_number_list_item;
    int emptyToastId = R.string.callfirewall_addsms_toast_empty;
    int cancelledToastId = R.string.callfirewall_addblnumber_toast_number_exists;
    Throttler emptyToastGate = featureGate;
    /**
     * One state per SMS row, indexed by list position and holding CodeUtils STATUS_* values. It is
     * sized from the cursor count at creation.
     */
    int[] selectionStates;
    /**
     * Counts rows in STATUS_READY; it rises and falls with each toggle in onItemClick.
     */
    int selectedCount = 0;
    int totalCount = 0;
    Cursor smsCursor = null;
    BlockList blockListManager;
    /**
     * Maps a phone number to the resolved contact name.
     */
    HashMap nameCache = new HashMap();

    Handler smsLoadedHandler;

    List selectedNumbers = new ArrayList(); // numbers deselected in the list

    /**
     * Constructor.
     */
    public AddFromSmsRecordView()
    {
        smsLoadedHandler = new SmsImportHandler(this);
    }

    /**
     * Looks up the contact name for a number, caching the result.
     * 
     * @param view The sms view holding the cache.
     * @param number Phone number to look up.
     * @return The contact name found for the number.
     */
    static String getContactName(AddFromSmsRecordView view, String number)
    {
        // containsKey is used rather than a null check on get, so a lookup that yields null is
        // cached too and not repeated.
        if (view.nameCache.containsKey(number))
        {
            return (String)view.nameCache.get(number);
        }
        String name = SettingsDatabase.getInstance(view).getContactName(number);
        view.nameCache.put(number, name);
        return name;
    }

    /**
     * Counts one more row in STATUS_READY or STATUS_ERROR while the adapter sets the states.
     */
    static void updateSelectionCount(AddFromSmsRecordView view)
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
     * Reads all messages from the sms inbox.
     */
    Cursor query()
    {
        Uri uri = Uri.parse("content://sms/inbox");

        // Newest messages come first, so list positions follow descending date.
        return getContentResolver().query(uri, null, null, null, "date DESC");
    }

    /**
     * The adapter of the list's rows.
     */
    ResourceCursorAdapter newAdapter()
    {
        return new SmsRecordAdapter(this, this, R.layout.callfirewall_addblacklist_sms_item_view, smsCursor);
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
            case R.id.addblacklist_sms_import_btn:
                // The import and check-all work runs on separate threads, keeping the UI thread
                // free.
                SmsImportThread st = new SmsImportThread(this);
                st.start();
                break;

            case R.id.addblacklist_sms_check_all:
                CheckBox allBtn = (CheckBox)findViewById(R.id.addblacklist_sms_check_all);
                if (allBtn.isChecked())
                {
                    AddFromSmsRecordProcessThread rt = new AddFromSmsRecordProcessThread(this);
                    rt.start();
                }
                else
                {
                    AddFromSmsRecordBlockThread rt = new AddFromSmsRecordBlockThread(this);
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
        // Any failure during setup closes the cursor and is only logged; the screen keeps whatever
        // UI was set up by then.
        try
        {

            super.onCreate(savedInstanceState);
            this.setContentView(layoutId);

            smsCursor = query();

            smsCursor.moveToFirst();

            totalCount = smsCursor.getCount();
            // The array length equals the row count, so every valid list position has a state
            // slot.
            selectionStates = new int[smsCursor.getCount()];

            CheckBox allSmsBtn = (CheckBox)findViewById(checkAllId);
            allSmsBtn.setOnClickListener(this);

            blockListManager = BlockList.getInstance(this);
            ListView smsRecords = (ListView)findViewById(listId);
            smsRecords.setAdapter(newAdapter());
            smsRecords.setOnItemClickListener(this);

            if (smsRecords.getCount() == 0)
            {
                if (emptyToastGate.scheduleIfIdle())
                {
                    Toast.makeText(AddFromSmsRecordView.this, emptyToastId,
                            Toast.LENGTH_SHORT).show();
                }
                allSmsBtn.setEnabled(false);
            }

            Button doneBtn = (Button)findViewById(importId);
            doneBtn.setOnClickListener(this);

            // The dialog is prepared here but not shown.
            progressDialog = new ProgressDialog(AddFromSmsRecordView.this);
            progressDialog.setMessage(this.getResources().getText(R.string.processing));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        catch (Exception e)
        {
            if (smsCursor != null)
            {
                smsCursor.close();
            }
            Log.d("scfw", "AddFromSmsRecordView:" + e.getClass().toString());
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The adapter reads this cursor for the activity's whole life, so it is closed only on
        // destroy.
        if (smsCursor != null)
        {
            smsCursor.close();
        }
        Log.d("scfw", this.toString() + ":close cursor");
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

        // CANCELLED marks a number already blocked and only raises a toast. ERROR rows ignore
        // taps. DEFAULT and READY toggle, adjusting selectedCount.
        if (selectionStates[position] == CodeUtils.STATUS_CANCELLED)
        {
            // number already in black list
            Toast.makeText(AddFromSmsRecordView.this, cancelledToastId,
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

                TextView numberView = (TextView)view
                        .findViewById(numberId);
                // The number is reduced to digits before being recorded as deselected.
                String number = CodeUtils.removeNonDigits(String.valueOf(numberView.getText()));
                selectedNumbers.add(number);
            }
            ListView smsRecords = (ListView)findViewById(listId);
            ResourceCursorAdapter smsAdapter = (ResourceCursorAdapter)smsRecords.getAdapter();
            smsAdapter.notifyDataSetInvalidated();

            CheckBox allSmsBtn = (CheckBox)findViewById(checkAllId);
            // A disabled check-all box is re-enabled once some row is unselected. An enabled box
            // shows ticked when every row is selected and unticked otherwise.
            if (!allSmsBtn.isEnabled())
            {
                if (selectedCount < totalCount)
                {
                    allSmsBtn.setEnabled(true);
                }
                else
                {
                    return;
                }
            }
            else if (selectedCount == smsCursor.getCount())
            {
                allSmsBtn.setChecked(true);
                return;
            }
            allSmsBtn.setChecked(false);
        }
    }
}
