package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.FirewallLogStore;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;
import com.lanretro.util.CodeUtils;

/**
 * Log of rejected calls, the second tab of the call firewall. A long press stores the row
 * position, and the context menu then acts on that row.
 */
public class CallRejectLogView extends Activity implements OnItemLongClickListener {
    Cursor cursor;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no screen
     * exists.
     */
    static CallRejectLogView instance = null;
    int selectedPosition = 0;
    /** The rejected-call logs: type 1, block_type 1. */
    int logType = 1;
    int blockType = 1;

    private ListView listView = null;

    /**
     * Returns the current instance, or null once it is destroyed.
     */
    public static CallRejectLogView getInstance() {
        return instance;
    }

    /**
     * Refresh entry ListView
     */
    final public void refreshList() {
        cursor.requery();

        if (cursor.getCount() == 0) {
            // Empty log: the first label takes the free space and the second is shrunk to 0x0.
            listView.setAdapter(null);

            LinearLayout.LayoutParams intro1Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            intro1Params.weight = 1;
            TextView intro1 = (TextView) findViewById(R.id.reject_log_intro1);
            intro1.setLayoutParams(intro1Params);

            LinearLayout.LayoutParams intro2Params = new LinearLayout.LayoutParams(0, 0);
            TextView intro2 = (TextView) findViewById(R.id.reject_log_intro2);
            intro2.setLayoutParams(intro2Params);

        } else {
            listView.setAdapter(new CallRejectLogAdapter(this, this, R.layout.block_log_row, cursor));

            LinearLayout.LayoutParams intro1Params = new LinearLayout.LayoutParams(0, 0);
            TextView intro1 = (TextView) findViewById(R.id.reject_log_intro1);
            intro1.setLayoutParams(intro1Params);

            LinearLayout.LayoutParams intro2Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            intro2Params.gravity = Gravity.CENTER_HORIZONTAL;
            TextView intro2 = (TextView) findViewById(R.id.reject_log_intro2);
            intro2.setLayoutParams(intro2Params);
        }
    }

    /**
     * Refresh ListView (Exception Handling); called when a call has been rejected.
     */
    final public void refresh() {
        try {
            refreshList();
        } catch (Exception e) {
            Log.d("scfw", this.toString() + ":" + e.getClass().toString());
        }
    }

    /** The number of the row chosen by the last long press. */
    private String selectedNumber() {
        cursor.moveToPosition(selectedPosition);
        return cursor.getString(cursor.getColumnIndexOrThrow("number"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 2 reports a failed save, 3 means the log or the list changed.
            switch (resultCode) {
            case 2:
                Toast.makeText(CallRejectLogView.this, R.string.fail_to_remove_notification, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                refreshList();
                break;
            }
        } catch (Exception e) {
            Log.d("scfw", this.toString() + ":" + e.getClass().toString());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String num;
        switch (item.getItemId()) {

        // Add to Block List
        case 1:
            num = selectedNumber();
            String name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
            if (AntiTheftCommandHandler.getInstance().isBuddyNumber(this, num)) {
                Toast.makeText(CallRejectLogView.this, R.string.buddy_add_blacklist, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(CallRejectLogView.this, EditBlNumberView.class);
                Bundle extras = new Bundle();
                extras.putInt("INDEX", -1);
                extras.putString("EDIT_NUMBER", num);
                extras.putString("EDIT_NAME", name);
                extras.putBoolean("block_call", true);
                extras.putBoolean("block_sms", true);
                intent.putExtras(extras);
                startActivityForResult(intent, 2);
            }
            break;

        // Make a call
        case 2:
            num = selectedNumber();
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num)));
            break;

        // Prepare to make a call
        case 3:
            num = selectedNumber();
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num)));
            break;

        // Send a Message
        case 4:
            num = selectedNumber();
            Intent msg = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + num));
            msg.putExtra("address", num);
            msg.setType("vnd.android-dir/mms-sms");
            startActivity(msg);
            break;

        // Delete, after confirmation
        case 5:
            ThemedAlertDialog dialog = new ThemedAlertDialog(this, R.style.AppTheme);
            dialog.setIcon(R.drawable.confirm_delete_icon);
            dialog.setTitle(R.string.dlg_delete_dialog_title);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.remove_dialog_msg),
                    new CallRejectLogConfirmListener(this));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.cancel_dialog_msg),
                    new CallRejectLogCancelListener(this));
            dialog.show();
            break;

        // Cancel
        case 6:
            break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.call_reject_log_main);
            instance = this;

            cursor = FirewallLogStore.getInstance(this).getCursor(blockType);
            startManagingCursor(cursor);

            listView = (ListView) findViewById(R.id.reject_call_listview);
            registerForContextMenu(listView);
            listView.setOnItemLongClickListener(this);

            refreshList();
        } catch (Exception e) {
            Log.d("scfw", this.toString() + ":" + e.getClass().toString());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // The add item is offered only when the number is not already blocked in any way. Item
        // ids 1 to 6 must match the cases in onContextItemSelected.
        String num = CodeUtils.removeNonDigits(selectedNumber());

        if (!BlockList.getInstance(this).isBlockedAny(num))
            menu.add(0, 1, 1, R.string.reject_log_add);
        menu.add(0, 2, 2, R.string.make_call);
        menu.add(0, 3, 3, R.string.prepare_call);
        menu.add(0, 4, 4, R.string.send_message);
        menu.add(0, 5, 5, R.string.clear);
        menu.add(0, 6, 6, R.string.cancel);
        menu.setHeaderTitle(R.string.call_reject_log_title);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are built in onPrepareOptionsMenu.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Returning false lets the long press go on to open the context menu.
        selectedPosition = position;
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 0:
            ThemedAlertDialog dialog = new ThemedAlertDialog(this, R.style.AppTheme);
            dialog.setIcon(R.drawable.confirm_delete_icon);
            dialog.setTitle(R.string.dlg_clear_all_dialog_title);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.remove_dialog_msg),
                    new ClearCallLogListener(this));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.cancel_dialog_msg),
                    new CallRejectLogDismissListener(this));
            dialog.show();
            break;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuItem itemClear = menu.add(0, 0, 0, R.string.menu_clear_all);
        itemClear.setIcon(this.getResources().getDrawable(R.drawable.clear_all));

        // Clear All is disabled when there is no cursor or when it has no rows.
        if (cursor == null || cursor.getCount() == 0)
            itemClear.setEnabled(false);

        return super.onPrepareOptionsMenu(menu);
    }
}
