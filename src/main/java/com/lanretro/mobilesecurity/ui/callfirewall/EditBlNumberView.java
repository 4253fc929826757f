package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.SettingsDatabase;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;
import com.lanretro.util.Throttler;

/**
 * Edits one block-list entry: its number, name and whether calls and SMS are blocked. INDEX -1
 * adds a new entry; any other INDEX is the list position of the entry being changed, whose number
 * (the entry's key) then cannot be changed. It returns result 3 when the list changed and 2 when
 * the save failed.
 */
public class EditBlNumberView extends Activity implements OnClickListener {

    private BlockList blockList;
    private int index = -1;
    private Throttler checker = new Throttler();

    private String getNumber() {
        EditText numberText = (EditText) findViewById(R.id.edit_bl_number);
        return PhoneNumberUtils.formatNumber(String.valueOf(numberText.getText())).trim();
    }

    /**
     * Saves the entry: a new one through addAndSync, which also deletes the number from the
     * address book when removeFromContacts is set; an existing one through updateEntry. Then the
     * screen closes.
     */
    final void saveEntry(boolean removeFromContacts, EditBlNumberView ctx) {
        String number = getNumber();
        String name = String.valueOf(((EditText) findViewById(R.id.edit_bl_name)).getText()).trim();
        boolean blockCall = ((CheckBox) findViewById(R.id.edit_bl_block_call)).isChecked();
        boolean blockSms = ((CheckBox) findViewById(R.id.edit_bl_block_sms)).isChecked();

        boolean saved;
        if (index == -1) {
            saved = blockList.addAndSync(number, blockCall, blockSms, name, removeFromContacts, ctx);
        } else {
            saved = blockList.updateEntry(getIntent().getStringExtra("EDIT_NUMBER"), blockCall, blockSms, name);
        }
        ctx.setResult(saved ? 3 : 2, new Intent());
        ctx.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_firewall_edit_bl);

        blockList = BlockList.getInstance(this);

        EditText numberText = (EditText) findViewById(R.id.edit_bl_number);
        EditText nameText = (EditText) findViewById(R.id.edit_bl_name);
        CheckBox callBox = (CheckBox) findViewById(R.id.edit_bl_block_call);
        CheckBox smsBox = (CheckBox) findViewById(R.id.edit_bl_block_sms);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            index = extras.getInt("INDEX", -1);
            numberText.setText(extras.getString("EDIT_NUMBER"));
            nameText.setText(extras.getString("EDIT_NAME"));
            callBox.setChecked(extras.getBoolean("block_call", true));
            smsBox.setChecked(extras.getBoolean("block_sms", true));
        } else {
            callBox.setChecked(true);
            smsBox.setChecked(true);
        }
        // The number is the key of an existing entry.
        numberText.setEnabled(index == -1);

        Button btnSave = (Button) findViewById(R.id.edit_bl_save);
        btnSave.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.edit_bl_cancel);
        btnCancel.setOnClickListener(this);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.edit_bl_cancel) {
            finish();
            return;
        }
        if (view.getId() != R.id.edit_bl_save) {
            return;
        }

        String number = getNumber();

        if (number.equals("")) {
            if (checker.scheduleIfIdle())
                Toast.makeText(EditBlNumberView.this, R.string.null_number, Toast.LENGTH_SHORT).show();
        } else if (AntiTheftCommandHandler.getInstance().isBuddyNumber(this, number)) {
            // Buddy numbers cannot be blocked.
            Toast.makeText(EditBlNumberView.this, R.string.buddy_add_blacklist, Toast.LENGTH_LONG).show();
        } else if (index == -1 && SettingsDatabase.getInstance(this).isContactNumber(number)) {
            // A new number that is also a contact: ask whether to delete it from the address book.
            ThemedAlertDialog dialog = new ThemedAlertDialog(this, R.style.AppTheme);
            dialog.setTitle(R.string.callfirewall_button_confirm_title);
            dialog.setMessage(getText(R.string.callfirewall_button_confirm_message));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.ok),
                    new EditBlNumberConfirmListener(this));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.cancel),
                    new EditBlNumberCancelListener(this));
            dialog.show();
        } else {
            saveEntry(false, this);
        }
    }
}
