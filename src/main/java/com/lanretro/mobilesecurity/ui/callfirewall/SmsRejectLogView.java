/*
 * Activity listing rejected SMS entries from a FirewallLogStore cursor. refreshList requeries the
 * cursor and either installs a new adapter or, when the log is empty, shows the empty-list label;
 * it runs from onCreate, after result code 3, and from the public refresh methods. A long press
 * records the row position, which the context menu then uses to read that row's number and name
 * for adding to the block list, calling, dialing, messaging or deleting, while a tap opens the
 * message body screen. A refresh receiver is registered in onResume and unregistered in onPause,
 * and the static instance is set in onCreate and cleared in onDestroy.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.antitheft.AntiTheftCommandHandler;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.FirewallLogStore;
import com.lanretro.mobilesecurity.blocklist.SettingsDatabase;
import com.lanretro.mobilesecurity.service.ServiceMarkerInterface;
import com.lanretro.mobilesecurity.service.UIRefreshReceiver;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;
import com.lanretro.util.CodeUtils;

public class SmsRejectLogView extends Activity implements ServiceMarkerInterface, OnClickListener,
        OnItemClickListener, OnItemLongClickListener {
    /**
     * Managed by the activity through startManagingCursor and requeried on each refresh;
     * onPrepareOptionsMenu also checks it.
     */
    Cursor cursor;
    /**
     * Static, so getInstance can reach the open screen from other classes; keep writes it.
     */
    static SmsRejectLogView instance = null;
    /**
     * Set by onItemLongClick before the context menu is built, and read by both context-menu
     * methods; it starts at 0.
     */
    int selectedPosition = 0;
    /** The rejected-SMS logs: type 2, block_type 3. */
    int logType = 2;
    int blockType = 3;
    /** The row's number and name views and the menu title; the rejected-call log sets its own. */
    int numberId = R.id.sms_phone_number;
    int nameId = R.id.sms_contact_name;
    int titleId = R.string.sms_reject_log_title;

    // following constants are not used
    private final int unknownIndex = -2;
    private final int noIndex = -1;

    /**
     * Set in onCreate, then used by refreshList and the context menu.
     */
    private ListView listView = null;

    private SettingsDatabase blockStore = null;
    /**
     * Created in each onResume and dropped in onPause, so a receiver is registered only while the
     * screen is in front.
     */
    private UIRefreshReceiver refreshReceiver = null;

    /**
     * Returns the current instance, or null once it is destroyed.
     */
    public static SmsRejectLogView getInstance() {
        return instance;
    }

    /** Keeps the screen that getInstance returns; the rejected-call log keeps its own. */
    void keep(SmsRejectLogView view) {
        instance = view;
    }

    /** The Yes and No of the Delete (5) and Clear All (0) dialogs; the rejected-call log has its own. */
    DialogInterface.OnClickListener[] dialogListeners(int item) {
        // Item 5 gives the Delete pair and any other value the Clear All pair, with index 0 going
        // to the positive button and 1 to the negative; e.g. dialogListeners(0) yields
        // SmsLogClearListener, then SmsRejectLogDismissListener.
        return item == 5
                ? new DialogInterface.OnClickListener[] {new SmsRejectLogClearListener(this), new SmsRejectLogCancelListener(this)}
                : new DialogInterface.OnClickListener[] {new SmsLogClearListener(this), new SmsRejectLogDismissListener(this)};
    }

    /** The adapter of the log's rows. */
    ListAdapter newAdapter() {
        // Called on each non-empty refresh, so every refresh binds a new adapter to the same
        // cursor.
        return new SmsRejectLogAdapter(this, this, R.layout.sms_reject_log, cursor);
    }

    /**
     * Refresh entry ListView
     */
    final public void refreshList() {
        // The cursor is requeried first, so the count below reflects the store's current rows.
        cursor.requery();

        if (cursor.getCount() == 0) {
            // Removing the adapter keeps no earlier rows on screen once the log is empty.
            listView.setAdapter(null);

            // No items - show the empty-list label
            LinearLayout.LayoutParams intro1Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            intro1Params.weight = 1;
            TextView intro1 = (TextView) findViewById(R.id.reject_log_intro1);
            intro1.setLayoutParams(intro1Params);

            // No items - hide the second label by making it small.
            LinearLayout.LayoutParams intro2Params = new LinearLayout.LayoutParams(0, 0);
            TextView intro2 = (TextView) findViewById(R.id.reject_log_intro2);
            intro2.setLayoutParams(intro2Params);

        } else {
            listView.setAdapter(newAdapter());

            // Items - hide the empty-list label by making it small.
            LinearLayout.LayoutParams intro1Params = new LinearLayout.LayoutParams(0, 0);
            TextView intro1 = (TextView) findViewById(R.id.reject_log_intro1);
            intro1.setLayoutParams(intro1Params);

            // Items - center the second label.
            LinearLayout.LayoutParams intro2Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            intro2Params.gravity = Gravity.CENTER_HORIZONTAL;
            TextView intro2 = (TextView) findViewById(R.id.reject_log_intro2);
            intro2.setLayoutParams(intro2Params);
        }
    }

    /**
     * Refresh ListView (Exception Handling)
     */
    final public void safeRefreshList() {
        try {
            // Runs the same refresh, but any exception is logged by class name instead of reaching
            // the caller.
            refreshList();
        } catch (Exception e) {
            Log.d("scfw", this.toString() + ":" + e.getClass().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only the result code is checked, not the request code: 2 shows the failure toast, 3
            // refreshes, and anything else is ignored.
            switch (resultCode) {
            case 2:
                Toast.makeText(SmsRejectLogView.this, R.string.fail_to_remove_notification, Toast.LENGTH_SHORT).show();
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
    public void onClick(View view) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String num;
        switch (item.getItemId()) {

        // Add to Block List
        case 1:

            // The row is rebuilt from the adapter at selectedPosition rather than taken from the
            // screen, so its texts come from the cursor row the long press chose.
            View view = listView.getAdapter().getView(selectedPosition, null, null);

            TextView ViewNumber = (TextView) view.findViewById(numberId);

            TextView ViewName = (TextView) view.findViewById(nameId);
            String newNumber = String.valueOf(ViewNumber.getText());
            String newName = String.valueOf(ViewName.getText());

            // On this path a buddy number is not passed to the editor; a toast explains instead.
            if (AntiTheftCommandHandler.getInstance().isBuddyNumber(this, newNumber)) {

                Toast.makeText(SmsRejectLogView.this, R.string.buddy_add_blacklist, Toast.LENGTH_SHORT).show();

            } else {
                Intent intent = new Intent();
                intent.setClass(SmsRejectLogView.this, EditBlNumberView.class);
                Bundle extras = new Bundle();
                // INDEX -1, the number, the name and both block flags set to true go to
                // EditBlNumberView, whose result comes back to onActivityResult under request code
                // 2.
                extras.putInt("INDEX", -1);
                extras.putString("EDIT_NUMBER", newNumber);
                extras.putString("EDIT_NAME", newName);
                extras.putBoolean("block_call", true);
                extras.putBoolean("block_sms", true);
                intent.putExtras(extras);
                startActivityForResult(intent, 2);
            }

            break;

        // Make a call
        case 2:
            // Get the selected item's view.
            view = listView.getAdapter().getView(selectedPosition, null, null);
            ViewNumber = (TextView) view.findViewById(numberId);
            num = String.valueOf(ViewNumber.getText());
            // Make a call
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num)));
            break;

        // Prepare to make a call
        case 3:
            view = listView.getAdapter().getView(selectedPosition, null, null);
            ViewNumber = (TextView) view.findViewById(numberId);
            num = String.valueOf(ViewNumber.getText());
            // Open the dialer with the number
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num)));
            break;

        // Send a Message
        case 4:
            view = listView.getAdapter().getView(selectedPosition, null, null);
            ViewNumber = (TextView) view.findViewById(numberId);
            num = String.valueOf(ViewNumber.getText());
            // The number goes both into the smsto: URI and into the "address" extra.
            Intent msg = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + num));
            msg.putExtra("address", num);
            msg.setType("vnd.android-dir/mms-sms");
            startActivity(msg);
            break;

        // Delete
        case 5:
            // Asks for confirmation before deleting; the work happens in the listeners from
            // dialogListeners(5).
            ThemedAlertDialog dialog = new ThemedAlertDialog(this, 2131230725);
            dialog.setIcon(2130837507);
            dialog.setTitle(R.string.dlg_delete_dialog_title);
            DialogInterface.OnClickListener[] buttons = dialogListeners(5);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.remove_dialog_msg), buttons[0]);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.cancel_dialog_msg), buttons[1]);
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
            setContentView(R.layout.sms_reject_log_main);
            // Registers this screen for getInstance before the cursor work that could throw.
            keep(this);

            // blockType 3 selects which log the cursor reads, and startManagingCursor ties the
            // cursor to the activity's lifecycle.
            cursor = FirewallLogStore.getInstance(this).getCursor(blockType);
            startManagingCursor(cursor);

            listView = (ListView) findViewById(R.id.reject_sms_listview);
            // The long-click listener returns false, so a long press first records the position
            // and then still opens the context menu registered here.
            registerForContextMenu(listView);
            listView.setOnItemLongClickListener(this);
            listView.setOnItemClickListener(this);

            refreshList();
        } catch (Exception e) {
            // Any exception during setup is logged by class name only, leaving the screen partly
            // built.
            Log.d("scfw", this.toString() + ":" + e.getClass().toString());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // selectedPosition was set by onItemLongClick for this same long press.
        View view = listView.getAdapter().getView(selectedPosition, null, null);
        TextView viewNumber = (TextView) view.findViewById(numberId);
        String num = CodeUtils.removeNonDigits(String.valueOf(viewNumber.getText()));

        BlockList blackList = BlockList.getInstance(this);
        // Add to Block List is offered only when isBlockedAny reports the digit-only number as not
        // blocked; the other five items are always present, and ids 1 to 6 match the cases in
        // onContextItemSelected.
        if (!blackList.isBlockedAny(num))
            menu.add(0, 1, 1, R.string.reject_log_add);
        menu.add(0, 2, 2, R.string.make_call);
        menu.add(0, 3, 3, R.string.prepare_call);
        menu.add(0, 4, 4, R.string.send_message);
        menu.add(0, 5, 5, R.string.clear);
        menu.add(0, 6, 6, R.string.cancel);
        menu.setHeaderTitle(titleId);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true enables the options menu, whose items are built in onPrepareOptionsMenu.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keep(null);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(SmsRejectLogView.this, RejecSmstBodyView.class);
        Bundle extras = new Bundle();
        // RejecSmstBodyView uses this position as an index into its own log array.
        extras.putInt("click_pos", position);

        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        selectedPosition = position;
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Item 0 is the Clear All entry added in onPrepareOptionsMenu.
        case 0:
            ThemedAlertDialog dialog = new ThemedAlertDialog(this, 2131230725);
            /**************************** Clear All ******************************/
            dialog.setIcon(2130837507);
            dialog.setTitle(R.string.dlg_clear_all_dialog_title);
            DialogInterface.OnClickListener[] buttons = dialogListeners(0);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.remove_dialog_msg), buttons[0]);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.cancel_dialog_msg), buttons[1]);
            dialog.show();

            break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume.
        unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it opens, so Clear All's enabled state follows the current
        // cursor: it is disabled when the cursor is null or has no rows.
        menu.clear();
        MenuItem itemClear = menu.add(0, 0, 0, R.string.menu_clear_all);
        itemClear.setIcon(this.getResources().getDrawable(R.drawable.clear_all));

        if (cursor != null) {
            if (cursor.getCount() == 0)
                menu.getItem(0).setEnabled(false);
        } else
            menu.getItem(0).setEnabled(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set UIRefresh Receiver
        refreshReceiver = new UIRefreshReceiver(this);
        // Broadcasts with this action reach the receiver only between onResume and onPause.
        registerReceiver(refreshReceiver, new IntentFilter("com.lanretro.mobilesecurity.ui.refresher"));
    }
}
