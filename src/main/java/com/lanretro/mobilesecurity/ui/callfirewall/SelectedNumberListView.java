/*
 * Activity listing the block list's pending entries with multiple-choice checkboxes. onCreate
 * builds a SimpleAdapter from each entry's number and name and titles the screen with the count.
 * The remove button collects the checked entries' numbers into checkedNumbers and opens a
 * confirmation dialog whose listeners receive this activity, while cancel just finishes. With no
 * pending entries, the list gets no adapter and the remove button is disabled.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.BlockList;
import com.lanretro.mobilesecurity.blocklist.FirewallEntry;
import com.lanretro.mobilesecurity.ui.ThemedAlertDialog;
import com.lanretro.util.Throttler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectedNumberListView extends Activity implements OnClickListener {
    private BlockList blockManager;
    List numberList;
    List checkedNumbers;

    // -- init --
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as the window rules require, and
        // the icon follows setContentView.
        this.requestWindowFeature(Window.FEATURE_LEFT_ICON);

        setContentView(R.layout.call_firewall_remove_cell);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, 17301573);

        blockManager = BlockList.getInstance(SelectedNumberListView.this);
        numberList = blockManager.getPendingList();
        // The title appends the count to the select-all text, e.g. three pending entries give
        // "<text> 3".
        setTitle(getResources().getString(R.string.add_bl_number_selectall) + " " + numberList.size());

        Button btnRemove = (Button) findViewById(R.id.remove_cell_top);
        btnRemove.setOnClickListener(this);

        Button btnCancel = (Button) findViewById(R.id.remove_cell_cancel);
        btnCancel.setOnClickListener(this);

        SimpleAdapter adapter;
        ListView listview = (ListView) findViewById(R.id.selected_cell_list);

        if (numberList.size() > 0) {
            // Fill data to create adapter

            List data = new ArrayList();

            // Each row is a map whose "number" and "name" keys the adapter binds to the two text
            // views, built in the same order as numberList.
            for (Iterator it = numberList.iterator(); it.hasNext();) {
                FirewallEntry blockEntry = (FirewallEntry) it.next();
                Map mapdata = new HashMap();
                mapdata.put("number", blockEntry.number);
                mapdata.put("name", blockEntry.name);
                data.add(mapdata);
            }

            adapter = new SimpleAdapter(this, data, R.layout.sms_cell, new String[] { "number", "name" }, new int[] {
                    R.id.txt_cell_number, R.id.txt_cell_name });

        } else {
            // With nothing to remove, the button is disabled, and a null adapter leaves the list
            // empty.
            btnRemove.setEnabled(false);
            adapter = null;
        }

        listview.setAdapter(adapter);
        // Multiple choice lets isItemChecked report each row's checkbox state in onClick.
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    // -- event --
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.remove_cell_top:
            ListView listview = (ListView) findViewById(R.id.selected_cell_list);
            int nCount = listview.getCount();
            checkedNumbers = new ArrayList();

            // Row i was built from numberList element i, so the checked positions map straight
            // back to entries.
            for (int i = 0; i < nCount; i++) {
                if (listview.isItemChecked(i)) {
                    FirewallEntry entry = (FirewallEntry) numberList.get(i);
                    checkedNumbers.add(entry.number);
                }
            }

            // When nothing is checked, no dialog opens; a toast appears only when
            // checker.scheduleIfIdle() returns true.
            if (checkedNumbers.size() == 0) {
                if (checker.scheduleIfIdle())
                    Toast.makeText(SelectedNumberListView.this, R.string.not_select_number, Toast.LENGTH_SHORT).show();

            } else {

                // checkedNumbers is a field, so the checked numbers stay available after onClick
                // returns while the dialog waits for an answer; the remove and cancel listeners
                // get this activity.
                ThemedAlertDialog dialog = new ThemedAlertDialog(this, 2131230725);
                dialog.setIcon(2130837507);
                dialog.setTitle(R.string.remove_selected_number_title);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.remove_dialog_msg),
                        new SelectedNumberRemoveListener(this));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getText(R.string.cancel_dialog_msg),
                        new SelectedNumberCancelListener(this));
                dialog.show();

            }

            break;
        case R.id.remove_cell_cancel:
            // Cancel closes the screen without changing the pending list.
            finish();
            break;
        }
    }

    private Throttler checker = new Throttler();
}
