/*
 * Lets the user pick contacts to add to, or drop from, the block list's pending list. The
 * constructor builds the handlers and search watcher around this activity. onCreate wires the
 * search box and check-all box, creates the ContactSelectionModel and starts a
 * ContactRefreshThread behind a non-cancelable progress dialog. showContactList, which takes the
 * activity as its argument, fills the list, sets the check-all box and only then hooks up item
 * clicks and the done button. Item clicks toggle contacts and record unticked numbers; the done
 * button removes those from the pending list, hands the selection to the model and finishes with
 * result code 3.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.BuddyContact2;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.util.Throttler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the contact list.
 */
public class AddFromContactView extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Built in the constructor with a reference to this activity, so they exist before onCreate
     * starts any worker thread.
     */
    Handler contactsLoadedHandler;
    /**
     * Shown in onCreate before the refresh thread starts, and not cancelable by the user.
     */
    ProgressDialog progressDialog;
    private TextWatcher searchWatcher;
    BlockList blockListManager;
    /**
     * Created in onCreate, so showContactList and onItemClick rely on onCreate having run first.
     */
    ContactSelectionModel contactSelection;
    private final int pickerRequestCode = 1;
    /** Numbers to drop from the pending list when done */
    private List selectedNumbers;
    Handler selectionChangedHandler;
    Handler saveDoneHandler;
    /**
     * Static, so one throttle serves every instance of this screen and gates the empty-list toast
     * across reopened screens too.
     */
    static Throttler featureGate = new Throttler();
    private EditText searchBox;

    /**
     * Constructor.
     */
    public AddFromContactView()
    {
        selectedNumbers = new ArrayList();
        contactsLoadedHandler = new ContactLoadedHandler(this);
        searchWatcher = new ContactSearchWatcher(this);
        selectionChangedHandler = new ContactRefreshHandler(this);
        saveDoneHandler = new ContactProgressHandler(this);
    }

    /**
     * Fills the contact list and sets up the check-all box and the done button.
     * 
     * @param view The contact view to set up.
     */
    static void showContactList(AddFromContactView view)
    {
        // The check-all box ends in one of three states. An empty list shows a throttled toast and
        // disables it. When every contact counts as checked, which includes the empty case where 0
        // equals 0, it is also disabled. Otherwise it is ticked only when no contact remains
        // selectable.
        int size = view.contactSelection.getSize();
        CheckBox allBtn = (CheckBox)view.findViewById(R.id.addblacklist_cnt_check_all);
        if (size <= 0)
        {
            if (featureGate.scheduleIfIdle())
            {
                Toast.makeText(view, R.string.callfirewall_addsms_toast_empty,
                        Toast.LENGTH_SHORT).show();
            }
            allBtn.setEnabled(false);
        }
        if (view.contactSelection.getCheckedCount() == size)
        {
            allBtn.setEnabled(false);
        }
        else if (view.contactSelection.getSelectableCount() == 0)
        {
            allBtn.setChecked(true);
        }
        ListView lv = (ListView)view.findViewById(R.id.addblacklist_cnt_list);
        // Item clicks and the done button are hooked up only here, so neither responds until the
        // list has been filled.
        lv.setAdapter(new ContactListAdapter(view, view));
        lv.setOnItemClickListener(view);
        Button doneBtn = (Button)view.findViewById(R.id.addblacklist_cnt_done_btn);
        doneBtn.setOnClickListener(view);
    }

    /**
     * Handles button clicking events.
     * 
     * @param view Reference to the view that is clicked.
     */
    @Override
    public void onClick(final View view)
    {
        switch (view.getId())
        {
            case R.id.addblacklist_cnt_check_all:
            {
                CheckBox showAll = (CheckBox)findViewById(R.id.addblacklist_cnt_check_all);
                // The box's new state picks the worker: ticked starts a ContactLoadThread and
                // unticked a ContactScanThread, both off the UI thread.
                if (showAll.isChecked())
                {
                    ContactLoadThread ct = new ContactLoadThread(AddFromContactView.this);
                    ct.start();
                }
                else
                {
                    ContactScanThread ct = new ContactScanThread(AddFromContactView.this);
                    ct.start();
                }
                break;
            }
            case R.id.addblacklist_cnt_done_btn:
                // Unticked numbers are removed from the pending list before addSelectedToList
                // runs, so anything that call adds is not undone by these removals; the screen
                // then reports result 3 and closes.
                for (Iterator i = selectedNumbers.iterator(); i.hasNext();)
                {
                    String number = (String)i.next();
                    blockListManager.removePending(number);
                }
                contactSelection.addSelectedToList();
                setResult(3, new Intent());
                finish();
                return;

            default:
                return;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callfirewall_addblnumber_contact_view);

        searchBox = (EditText)findViewById(R.id.callfirewall_cnt_txt_search_key);
        searchBox.addTextChangedListener(searchWatcher);

        CheckBox showAll = (CheckBox)findViewById(R.id.addblacklist_cnt_check_all);
        showAll.setOnClickListener(this);

        blockListManager = BlockList.getInstance(this);
        contactSelection = new ContactSelectionModel(this);

        progressDialog = new ProgressDialog(AddFromContactView.this);
        progressDialog.setMessage(this.getResources().getText(R.string.processing));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // This method returns while the thread runs, with the progress dialog covering the screen.
        ContactRefreshThread ct = new ContactRefreshThread(this);
        ct.start();
    }

    /**
     * Handles item clicking events.
     * 
     * @param parent Reference to the AdapterView that is clicked.
     * @param view Reference to the view that is clicked.
     * @param position Position of the clicked item.
     * @param id ID of the clicked item.
     */
    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position,
            final long id)
    {
        BuddyContact2 contact = contactSelection.getVisibleContact(position);
        // A null contact does nothing; a number already blocked only gets a toast, which is not
        // throttled here.
        if (contact != null && contactSelection.isBlockedNumber(contact.email))
        {
            Toast.makeText(AddFromContactView.this, R.string.callfirewall_addblnumber_toast_number_exists,
                    Toast.LENGTH_SHORT).show();
        }
        else if (contact != null && !contact.isSelected())
        {
            // Toggles the notified flag; when it turns false, the contact's email value is
            // recorded so that done removes it from the pending list, while contacts whose
            // isSelected is true are left untouched.
            contact.setNotified(!contact.isNotified());
            if (!contact.isNotified())
            {
                selectedNumbers.add(contact.email);
            }
            ListView lv = (ListView)findViewById(R.id.addblacklist_cnt_list);
            ((ContactListAdapter)lv.getAdapter()).notifyDataSetInvalidated();

            CheckBox allBtn = (CheckBox)findViewById(R.id.addblacklist_cnt_check_all);
            // The check-all box follows the tick state only while not every contact counts as
            // checked: with no selectable contact left it is ticked, otherwise unticked, and when
            // all are checked it is left as it was.
            if (contactSelection.getCheckedCount() != contactSelection.getSize())
            {
                if (contactSelection.getSelectableCount() == 0)
                {
                    allBtn.setChecked(true);
                }
                else
                {
                    allBtn.setChecked(false);
                }
            }
        }
    }
}
