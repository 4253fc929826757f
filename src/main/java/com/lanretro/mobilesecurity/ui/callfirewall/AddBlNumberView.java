/*
 * Collects phone numbers into the block list's pending list and then saves them with the chosen
 * blocking options. Four buttons open picker screens for contacts, call records, SMS records and
 * manual input. This screen clears the pending list in onCreate and shows its size, refreshing
 * that count in onResume each time it comes back to the front. The OK button checks that an option
 * is ticked and that the list is not empty, then stamps both checkbox states onto every pending
 * entry. It then asks for confirmation when the list holds a contact, or otherwise goes straight
 * to startLoad, which runs the save on a background thread behind a progress dialog.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.FirewallEntry;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;
import com.lanretro.util.Throttler;

import java.util.List;

/**
 * Activity for adding numbers to the block list.
 */
public class AddBlNumberView extends Activity implements View.OnClickListener
{

    /**
     * Its pending list holds the numbers gathered so far; it is assigned in onCreate before the
     * first count update, and every count or OK action depends on it being set.
     */
    BlockList blockListManager;
    /**
     * Created anew by each startLoad and not cancelable, so the user cannot dismiss it while the
     * save thread runs.
     */
    ProgressDialog progressDialog;
    /**
     * The save thread from the most recent startLoad; null until the first save.
     */
    NumberAddThread loadThread = null;
    /**
     * Built as a field initializer with a reference to this activity, so it exists as soon as the
     * activity object is constructed.
     */
    Handler uiHandler = new AddBlNumberHandler(this);

    /**
     * Gates the warning toasts: a toast is shown only when scheduleIfIdle returns true and is
     * skipped otherwise.
     */
    private Throttler featureGate = new Throttler();

    /**
     * Set when the manual-input editor is launched and cleared in onResume, so a second tap before
     * this screen is back in front does not open a second editor.
     */
    private boolean editorOpening = false;

    /**
     * Shows the pending count followed by a label, for example three pending entries give "3 "
     * plus the selected-label string.
     */
    private void updateCountText()
    {
        TextView tv = (TextView)findViewById(R.id.addblacklist_selected_count);
        tv.setText(blockListManager.getPendingList().size()
                + " "
                + this.getResources().getString(
                        R.string.callfirewall_addblnumber_selected));
    }

    /**
     * Results from the picker screens are not read here; the pending count is refreshed in
     * onResume instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    private void applyCheckedOptions(final Context ctx)
    {
        CheckBox incomingCheckBox = (CheckBox)findViewById(R.id.addblacklist_block_call_checkbox);
        CheckBox outgoingCheckBox = (CheckBox)findViewById(R.id.addblacklist_block_sms_checkbox);
        // With neither option ticked, this warns and stops before any pending entry is changed.
        if (!incomingCheckBox.isChecked() && !outgoingCheckBox.isChecked())
        {
            // Let user check at least one option
            if (featureGate.scheduleIfIdle())
            {
                Toast.makeText(AddBlNumberView.this, R.string.callfirewall_addblnumber_toast_check_options,
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // With nothing gathered yet, this warns and stops.
        if (blockListManager.getPendingList().size() == 0)
        {
            // No number selected yet
            if (featureGate.scheduleIfIdle())
            {
                Toast.makeText(AddBlNumberView.this, R.string.callfirewall_addblnumber_toast_no_number,
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        CheckBox incomingCB = (CheckBox)findViewById(R.id.addblacklist_block_call_checkbox);
        CheckBox outgoingCB = (CheckBox)findViewById(R.id.addblacklist_block_sms_checkbox);
        // Each pending entry takes the current checkbox states as 0 or 1: with both boxes ticked
        // every entry gets reason 1 and count 1, and with only the call box ticked it gets reason
        // 0 and count 1.
        for (FirewallEntry entry : (List<FirewallEntry>)blockListManager.getPendingList())
        {
            int reason = outgoingCB.isChecked() ? 1 : 0;
            entry.reason = reason;
            entry.count = incomingCB.isChecked() ? 1 : 0;
        }

        // A pending contact brings up a confirmation dialog whose buttons are handled by listener
        // classes holding this activity; without one the save starts at once with updateContacts
        // false.
        if (blockListManager.hasPendingContact(ctx))
        {
            ThemedAlertDialog dialog = new ThemedAlertDialog(AddBlNumberView.this,
                    2131230725);
            dialog.setTitle(R.string.callfirewall_button_confirm_title);
            dialog.setMessage(getText(R.string.callfirewall_button_confirm_message));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.ok), new AddBlNumberConfirmListener(
                    this));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.cancel),
                    new AddBlNumberCancelListener(this));
            dialog.show();
        }
        else
        {
            startLoad(false);
        }
    }

    /**
     * Shows the indeterminate progress dialog first, so it is already up when the
     * AddBlNumberSaveTask thread begins with the given flag.
     */
    public final void startLoad(boolean updateContacts)
    {
        progressDialog = new ProgressDialog(AddBlNumberView.this);
        progressDialog.setMessage(this.getResources().getText(R.string.processing));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        loadThread = new AddBlNumberSaveTask(this, updateContacts);
        loadThread.start();
    }

    public void onClick(View v)
    {

        // One intent is reused for whichever screen the clicked button opens; the OK button uses
        // none.
        Intent i = new Intent();
        switch (v.getId())
        {
            // Request codes 2 to 5 tell the picker screens apart, and 6 is used for the
            // selected-number list opened from the menu.
            case R.id.addblacklist_import_contact:
                // Handle item selection
                i.setClass(this, AddFromContactView.class);
                this.startActivityForResult(i, 2);
                break;

            case R.id.addblacklist_import_call:
                i.setClass(this, AddFromCallRecordView.class);
                this.startActivityForResult(i, 3);
                break;

            case R.id.addblacklist_import_sms:
                i.setClass(this, AddFromSmsRecordView.class);
                this.startActivityForResult(i, 4);
                break;

            case R.id.addblacklist_import_manualinput:
                if (!editorOpening)
                {
                    editorOpening = true;
                    i.setClass(this, InputBlNumberEditorView.class);
                    this.startActivityForResult(i, 5);
                }
                break;
            case R.id.addblacklist_ok_btn:
                applyCheckedOptions(this);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.callfirewall_addblnumber_view);
        Button btnContact = (Button)findViewById(R.id.addblacklist_import_contact);
        Button btnCall = (Button)findViewById(R.id.addblacklist_import_call);
        Button btnSms = (Button)findViewById(R.id.addblacklist_import_sms);
        Button btnManualinput = (Button)findViewById(R.id.addblacklist_import_manualinput);
        btnContact.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnSms.setOnClickListener(this);
        btnManualinput.setOnClickListener(this);

        // Setting default status for checkboxes
        CheckBox incomingCheckBox = (CheckBox)findViewById(R.id.addblacklist_block_call_checkbox);
        CheckBox outgoingCheckBox = (CheckBox)findViewById(R.id.addblacklist_block_sms_checkbox);
        // Both options start ticked, so OK passes the option check without the user touching the
        // checkboxes.
        incomingCheckBox.setChecked(true);
        outgoingCheckBox.setChecked(true);

        Button btnOk = (Button)findViewById(R.id.addblacklist_ok_btn);
        btnOk.setOnClickListener(this);

        // The pending list is cleared on each creation, so every new instance of this screen
        // starts from an empty count.
        blockListManager = BlockList.getInstance(this);
        // reset pending list
        blockListManager.clearPending();
        updateCountText();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        // Clearing the flag here re-enables the manual-input button once this screen is back in
        // front.
        editorOpening = false;
        updateCountText();
        super.onResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // A single menu item with id 0, handled in onOptionsItemSelected.
        menu.add(0, 0, 0, R.string.callfirewall_mgr_button_lookup).setIcon(
                getResources().getDrawable(17301573));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case 0:
                Intent i = new Intent();
                i.setClass(this, SelectedNumberListView.class);
                this.startActivityForResult(i, 6);
                break;
        }
        // Returns true for every item, including ids that are not handled.
        return true;
    }

}
