/*
 * Lists notifications from the notification queue in a ListActivity, with a long-press menu to
 * delete one item and an options menu to delete them all. onCreate registers a callback with the
 * queue through the static setChecker, and onDestroy clears it. The visible flag is true only
 * between onResume and the next onPause. The delete-all work runs on a separate thread while an
 * indeterminate progress dialog that cannot be cancelled is shown.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dorbetra.lmclientlibrary.android.actions.NotificationAction;

import unnamed.ClientManagers;
import unnamed.NotificationQueue;
import unnamed.Translations;

/**
 * An activity that displays the list of notifications to the user.
 * 
 * @see NotificationQueue
 */
public class NotificationsActivity extends ListActivity {

    ClientManagers managers;
    /**
     * Set only by the lifecycle methods below; onCreate starts it as false.
     */
    boolean visible;
    NotificationQueue queue;

    /**
     * Posts a refresh of the given activity on the client managers.
     */
    static NotificationsActivity postRefresh(NotificationsActivity activity) {
        // The refresh task is handed to post2 rather than run here. The same activity is returned.
        activity.managers.post2(new RefreshNotificationsTask(activity));
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        managers = ClientInfo.getInstance().getManagers();
        queue = managers.getNotifications();

        setContentView(new NotificationsLayout(this));
        setListAdapter(new NotificationsAdapter(this));
        // Enables the long-press menu on the list rows.
        registerForContextMenu(getListView());

        // register this activity's callback with the notification queue
        NotificationQueue.setChecker(new NotificationsCallback(this));

        // we are not being shown on the screen
        visible = false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        final String label = Translations.translate(this, "notifications_context_menu_delete|Delete");

        // Id 11 is also used by "Delete all". The two ids do not clash because the context menu
        // and the options menu are handled separately.
        menu.add(Menu.NONE, 11, 10, label);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        switch (item.getItemId()) {
            case 11: // delete
                // The position comes from the long-pressed row and selects the matching
                // notification in the adapter.
                final int which = info.position;
                final NotificationAction action = ((NotificationsAdapter)getListAdapter()).getNotification(which);

                // Only a failed removal gets a message; a successful removal shows nothing here.
                if (!queue.removeNotification(action)) {
                    // warn the user that the notification couldn't be deleted
                    managers.showError(Translations.translate(this, "notifications_could_not_delete|The notification couldn't be deleted."));
                }

                return true;
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        String label = Translations.translate(this, "notifications_menu_delete_all|Delete all");
        MenuItem deleteAll = menu.add(Menu.NONE, 11, 10, label);

        deleteAll.setIcon(17301560);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 11: // delete all
                final String dialogTitle = Translations.translate(this, "notifications_delete_all_dialog_title|Delete All Notifications");
                final String dialogMessage = Translations.translate(this, "notifications_delete_all_dialog_message|Deleting all notifications. Please wait...");
                final ProgressDialog dialog = ProgressDialog.show(this, dialogTitle, dialogMessage, true, false);
                // The deletion runs on its own thread, and the task is given the dialog.
                final Thread thread = new Thread(new DeleteAllTask(this, dialog));

                thread.start();

                return true;
        }

        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        boolean allRead = queue.allRead();
        MenuItem deleteItem = menu.findItem(11);

        // Delete all is enabled only when the queue's allRead returns true.
        deleteItem.setEnabled(allRead);

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        visible = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        visible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        visible = false;

        // The prompt state is reset before the callback is unregistered from the queue.
        queue.resetPrompt();

        // the queue no longer asks this activity
        NotificationQueue.setChecker(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is set before promptUnread is called.
        visible = true;

        queue.promptUnread();
    }
}
