package com.lanretro.mobilesecurity.ui.callfirewall;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.lanretro.mobilesecurity.R;

/**
 * Log of rejected calls, the second tab of the call firewall: the rejected-SMS log with the call
 * logs (type 1, block_type 1), their rows and menu title, and no message to open.
 */
public class CallRejectLogView extends SmsRejectLogView {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no screen
     * exists.
     */
    static CallRejectLogView instance = null;

    {
        logType = 1;
        blockType = 1;
        numberId = R.id.block_log_number;
        nameId = R.id.block_log_name;
        titleId = R.string.call_reject_log_title;
    }

    /**
     * Returns the current instance, or null once it is destroyed.
     */
    public static CallRejectLogView getInstance() {
        return instance;
    }

    @Override
    void keep(SmsRejectLogView view) {
        instance = (CallRejectLogView) view;
    }

    @Override
    DialogInterface.OnClickListener[] dialogListeners(int item) {
        return item == 5
                ? new DialogInterface.OnClickListener[] {new CallRejectLogConfirmListener(this), new CallRejectLogCancelListener(this)}
                : new DialogInterface.OnClickListener[] {new ClearCallLogListener(this), new CallRejectLogDismissListener(this)};
    }

    @Override
    ListAdapter newAdapter() {
        return new CallRejectLogAdapter(this, this, R.layout.block_log_row, cursor);
    }

    /**
     * Refresh ListView (Exception Handling); called when a call has been rejected.
     */
    final public void refresh() {
        safeRefreshList();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }
}
