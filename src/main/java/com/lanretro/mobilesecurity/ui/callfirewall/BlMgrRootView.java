package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.FirewallEntry;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;

import java.util.List;

/**
 * Block-list manager, the first tab of the call firewall. It lists the blocked numbers; Add opens
 * AddBlNumberView, a tap opens the entry in EditBlNumberView, a long press offers edit and delete,
 * and the menu clears the whole list.
 */
public class BlMgrRootView extends Activity implements OnClickListener, OnItemClickListener,
        OnItemLongClickListener {

    /** The live block list (BlockList.getEntries()). */
    List entries;
    BlockList blockList;
    /** Row chosen by the last long press; the context menu acts on it. */
    int selectedIndex = 0;

    private ListView listView = null;

    /**
     * Reloads the rows from the block list.
     */
    final void refreshList() {
        entries = blockList.getEntries();
        listView.setAdapter(new BlockListAdapter(this, this));
    }

    private void editEntry(int pos) {
        FirewallEntry entry = (FirewallEntry) entries.get(pos);
        Intent intent = new Intent();
        intent.setClass(this, EditBlNumberView.class);
        Bundle extras = new Bundle();
        extras.putInt("INDEX", pos);
        extras.putString("EDIT_NUMBER", entry.number);
        extras.putString("EDIT_NAME", entry.name);
        // count holds block_call and reason holds block_sms
        extras.putBoolean("block_call", entry.count != 0);
        extras.putBoolean("block_sms", entry.reason != 0);
        intent.putExtras(extras);
        startActivityForResult(intent, 2);
    }

    private void addNumbers() {
        Intent intent = new Intent();
        intent.setClass(this, AddBlNumberView.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 1: numbers added, 3: entry changed, 5: list cleared. 2 reports a failed save.
            switch (resultCode) {
            case 1:
            case 3:
            case 5:
                refreshList();
                break;
            case 2:
                Toast.makeText(BlMgrRootView.this, R.string.fail_to_remove_notification, Toast.LENGTH_SHORT).show();
                break;
            }
        } catch (Exception e) {
            Log.d("scfw", this.toString() + ":" + e.getClass().toString());
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.bl_mgr_add_btn) {
            addNumbers();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_mgr_root);

        blockList = BlockList.getInstance(this);

        listView = (ListView) findViewById(R.id.bl_mgr_list);
        listView.setEmptyView(findViewById(R.id.bl_mgr_empty));
        registerForContextMenu(listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        Button btnAdd = (Button) findViewById(R.id.bl_mgr_add_btn);
        btnAdd.setOnClickListener(this);

        refreshList();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // Item ids 1 to 3 must match the cases in onContextItemSelected.
        menu.add(0, 1, 1, R.string.cfw_edit_number);
        menu.add(0, 2, 2, R.string.clear);
        menu.add(0, 3, 3, R.string.cancel);
        menu.setHeaderTitle(R.string.callfirewall_mgr_button_blacklist);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Edit
        case 1:
            editEntry(selectedIndex);
            break;
        // Delete, after confirmation
        case 2:
            ThemedAlertDialog dialog = new ThemedAlertDialog(this, R.style.AppTheme);
            dialog.setIcon(R.drawable.confirm_delete_icon);
            dialog.setTitle(R.string.dlg_delete_dialog_title);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.remove_dialog_msg),
                    new BlockListConfirmListener(this));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.cancel_dialog_msg),
                    new BlockListCancelListener(this));
            dialog.show();
            break;
        // Cancel
        case 3:
            break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        editEntry(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Returning false lets the long press go on to open the context menu.
        selectedIndex = position;
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are built in onPrepareOptionsMenu.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(0, 0, 0, R.string.cfw_add_number).setIcon(
                getResources().getDrawable(R.drawable.callfirewall_filter_list));
        MenuItem itemClear = menu.add(0, 1, 1, R.string.menu_clear_all);
        itemClear.setIcon(this.getResources().getDrawable(R.drawable.clear_all));
        // Clear All is disabled while the list is empty.
        itemClear.setEnabled(entries != null && entries.size() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 0:
            addNumbers();
            break;
        case 1:
            ThemedAlertDialog dialog = new ThemedAlertDialog(this, R.style.AppTheme);
            dialog.setIcon(R.drawable.confirm_delete_icon);
            dialog.setTitle(R.string.dlg_clear_all_dialog_title);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.remove_dialog_msg),
                    new BlockListClearListener(this));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.cancel_dialog_msg),
                    new BlockListDismissListener(this));
            dialog.show();
            break;
        }
        return true;
    }
}
