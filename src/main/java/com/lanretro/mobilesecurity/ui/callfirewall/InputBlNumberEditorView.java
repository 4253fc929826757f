/*
 * Activity with a number field and a name field that queues a new block-list entry. On the insert
 * button it formats the number, refuses a buddy number, an empty number or one already in the
 * saved entries with a toast. Otherwise it adds the entry to the block list's pending list,
 * returns result code 6, hides the keyboard for both fields and finishes. The cancel button only
 * hides the keyboard and finishes.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.FirewallEntry;
import com.lanretro.util.Throttler;

public class InputBlNumberEditorView extends Activity implements OnClickListener {
    private BlockList blockManager;

    // -- init --
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as the platform requires, and its
        // icon is set after the content view.
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        blockManager = BlockList.getInstance(this);

        setContentView(R.layout.call_firewall_input_bl);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, 17301573);

        // Add event on buttons
        Button btnInsert = (Button) findViewById(R.id.btn_insert_bl);
        btnInsert.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.insert_bl_cancel);
        btnCancel.setOnClickListener(this);
    }

    // -- event --
    public void onClick(View view) {

        switch (view.getId()) {
        // insert button clicked
        case R.id.btn_insert_bl:

            EditText edittext1 = (EditText) findViewById(R.id.edittext_bl1);
            EditText edittext2 = (EditText) findViewById(R.id.edittext_bl2);

            String txtNumber = String.valueOf(edittext1.getText());
            // The number is formatted by the platform's phone-number formatter before any check,
            // so the buddy and duplicate tests see the formatted form.
            txtNumber = PhoneNumberUtils.formatNumber(txtNumber).trim();
            String txtName = String.valueOf(edittext2.getText()).trim();

            // The buddy check runs first, so a buddy number is refused before the empty test is
            // reached.
            if (AntiTheftCommandHandler.getInstance().isBuddyNumber(this, txtNumber)) {

                Toast.makeText(InputBlNumberEditorView.this, R.string.buddy_add_blacklist, Toast.LENGTH_LONG).show();

            } else if ((txtNumber == null) || (txtNumber.equals(""))) {

                // The toast is shown only when checker.scheduleIfIdle() returns true; otherwise
                // the click gives no feedback.
                if (checker.scheduleIfIdle())
                    Toast.makeText(InputBlNumberEditorView.this, R.string.null_number, Toast.LENGTH_SHORT).show();

            } else {

                FirewallEntry fwEntry = blockManager.newEntry();
                fwEntry.number = txtNumber;
                fwEntry.name = txtName;

                // Do not add a number that is already listed
                if (blockManager.getEntries().contains(fwEntry)) {
                    if (checker.scheduleIfIdle())
                        Toast.makeText(InputBlNumberEditorView.this, R.string.exist_number, Toast.LENGTH_SHORT).show();
                } else {
                    // The entry goes only to the pending list, and result code 6 reports to the
                    // starting activity that something was queued.
                    blockManager.getPendingList().add(fwEntry);
                    this.setResult(6, new Intent());

                    // The keyboard is dismissed through each field's window token before
                    // finishing; the cancel branch below does the same.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edittext1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edittext2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    this.finish();

                }
            }

            break;
        // Cancel button clicked
        case R.id.insert_bl_cancel:
            EditText edittext3 = (EditText) findViewById(R.id.edittext_bl1);
            EditText edittext4 = (EditText) findViewById(R.id.edittext_bl2);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edittext3.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edittext4.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            this.finish();

            break;
        }
    }

    /**
     * One Throttler serves both the empty-number and the duplicate toasts, so they share whatever
     * state it keeps.
     */
    private Throttler checker = new Throttler();
}
