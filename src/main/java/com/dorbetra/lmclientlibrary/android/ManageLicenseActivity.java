/*
 * Shows the caller's service information in a ServiceInformationTable and builds an options menu
 * from three sources: fixed items, conversation buttons loaded through the client managers, and,
 * in development mode only, a submenu of maintenance commands. refreshServiceInfo rebuilds the
 * cached service items and redraws the table and its footer. It runs on resume, on restored state
 * and whenever an activity started from here returns. Conversation-button items get ids from a
 * static counter and are kept in a static map, so onOptionsItemSelected can route a click to the
 * matching button. onPrepareOptionsMenu removes and re-adds those items each time the menu opens.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetra.lmclientlibrary.android.actions.UpdateConversationButtonAction;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ClientManagers;
import unnamed.DateSyncRequest;
import unnamed.EncryptedFileRegistry;
import unnamed.FileUtils;
import unnamed.LicenseManager;
import unnamed.MetricsStore;
import unnamed.ProductDefinition;
import unnamed.RequestFactory;
import unnamed.RightsObject;
import unnamed.ServiceInformationCache;
import unnamed.Translations;
import unnamed.UnlinkAccountRequest;
import unnamed.UrlBuilder;

/**
 * This activity shows the service information to the end-user. This activity contains a {@link ServiceInformationTable}
 * that shows details on the caller's rights object.
 *
 * In development mode, this activity also offers a development menu.
 *
 * @see ServiceInformationTable
 * @see DevIdentityActivity
 */
public class ManageLicenseActivity extends Activity {

    private static final String className = ManageLicenseActivity.class.getName();
    /**
     * Starts above every fixed menu id used here (the highest is 21), so ids handed out to
     * conversation buttons never collide with the built-in items.
     */
    private static int nextMenuId = 1024;
    /**
     * Static, so it is shared by every instance. Entries are only ever added, so ids from earlier
     * menu builds stay mapped alongside the current ones.
     */
    private static final Map<Integer, UpdateConversationButtonAction> actionsById = new HashMap<Integer, UpdateConversationButtonAction>();

    ClientManagers managers;
    private ServiceInformationTable serviceInfoTable;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // update the view when returning from another activity
        refreshServiceInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onApplyThemeResource also fills this field when it is unset, so whichever of the two
        // methods runs first sets it and the other keeps that value.
        if (managers == null) {
            managers = ClientInfo.getInstance().getManagers();
        }

        serviceInfoTable = new ServiceInformationTable(this);

        // define the title
        setTitle(localize("manage_license|Service Information"));

        // The table fills the whole window in both directions.
        addContentView(serviceInfoTable, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);

        // set the managers if they're unset
        if (managers == null) {
            managers = ClientInfo.getInstance().getManagers();
        }

        // apply the custom style
        Integer styleResource = managers.lookupResourceId("style", "serviceInformation");

        if (styleResource != null) {
            theme.applyStyle(styleResource, true);
        }
    }

    private String localize(String key) {
        return Translations.translate(getApplicationContext(), key);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The item is created with a placeholder title, which is replaced right away by the
        // localized text.
        MenuItem item0 = menu.add(Menu.NONE, 0, 10, "n/a");
        item0.setIcon(17301555);
        item0.setTitle(localize("manage_license_menu_manage_license|Manage License"));

        MenuItem item1 = menu.add(Menu.NONE, 13, 100, "n/a");
        item1.setIcon(17301569);
        item1.setTitle(localize("notifications_menu|Notifications"));

        // onPrepareOptionsMenu looks these ids up under the same dev-mode check, so the submenu
        // and that code must stay in step.
        if (DevMode.isDevModeEnabled()) {
            SubMenu menu2 = menu.addSubMenu(Menu.NONE, 2, 512, "Development Menu");
            menu2.setIcon(17301573);
            menu2.add(Menu.NONE, 3, 10, "Remove License (Client)");
            menu2.add(Menu.NONE, 12, 15, "Remove License (Server)");
            menu2.add(Menu.NONE, 19, 20, "Change Identity");
            menu2.add(Menu.NONE, 20, 23, "Show License API");
            menu2.add(Menu.NONE, 21, 24, "Change Distribution");
            menu2.add(Menu.NONE, 6, 25, "Download Messages");
            menu2.add(Menu.NONE, 5, 35, "Clear Metrics");
            menu2.add(Menu.NONE, 9, 45, "Toggle Communications");
            menu2.add(Menu.NONE, 14, 60, "Start Conversation");
            menu2.add(Menu.NONE, 15, 65, "Create Notifications");
            menu2.add(Menu.NONE, 16, 70, "Download Server Time");
            menu2.add(Menu.NONE, 18, 75, "List Files");
        }

        // Conversation buttons are appended after the fixed items and, in development mode, after
        // the development submenu.
        addActionItems(menu);

        return true;
    }

    private void addActionItems(Menu menu) {
        // The buttons are reloaded on every call, so the menu reflects the buttons stored at that
        // moment.
        List<UpdateConversationButtonAction> buttonActions = managers.getConversationButtons().loadButtons();

        for (UpdateConversationButtonAction action : buttonActions) {
            // Each call takes fresh ids. A first build with two buttons uses 1024 and 1025, and
            // the next build uses 1026 and 1027.
            int menuId = nextMenuId++;

            actionsById.put(menuId, action);

            int order;

            // A button without a position gets order 0, which places it ahead of the fixed items
            // ordered 10 and 100.
            if (action.getPosition() != null) {
                order = action.getPosition();
            } else {
                order = 0;
            }

            MenuItem menuItem = menu.add(Menu.NONE, menuId, order, action.getLabel());

            // Only buttons whose icon name is "manage" get an icon; all others show text only.
            if ("manage".equals(action.getIcon())) {
                menuItem.setIcon(17301570);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // findLicense may return null even when hasRights is true; the branches below treat that
        // case separately.
        RightsObject rightsObject = managers.getRights().findLicense();
        MetricsStore metricsDb = managers.getMetering();

        if (DevMode.isDevModeEnabled()) {
            MenuItem removeClient = menu.findItem(3);
            MenuItem removeServer = menu.findItem(12);
            MenuItem clearMetrics = menu.findItem(5);
            MenuItem downloadMessages = menu.findItem(6);
            MenuItem toggleConnectivity = menu.findItem(9);
            MenuItem changeDistribution = menu.findItem(21);

            // All four items start disabled and are enabled again by case. With a readable
            // license, remove client, remove server and download messages are enabled. With rights
            // but no readable license, only remove client is enabled. With no rights, only change
            // distribution is enabled.
            removeClient.setEnabled(false);
            removeServer.setEnabled(false);
            downloadMessages.setEnabled(false);
            changeDistribution.setEnabled(false);

            if (rightsObject != null) {
                removeClient.setEnabled(true);
                removeServer.setEnabled(true);
                downloadMessages.setEnabled(true);
            } else if (managers.getRights().hasRights()) {
                removeClient.setEnabled(true);
            } else {
                changeDistribution.setEnabled(true);
            }

            // Clearing metrics is offered only when metrics are stored.
            clearMetrics.setEnabled(metricsDb.hasStored());
            clearMetrics.setCheckable(metricsDb.hasStored());

            downloadMessages.setIcon(17301573);
            // The title names the action the item will take, so it reads "Disable" while
            // communications are online.
            toggleConnectivity.setTitle(DevMode.isOnline() ? "Disable Communications" : "Enable Communications");
        }

        // remove all the dynamically-inserted menu items so there aren't any duplicates
        for (int menuItemId : actionsById.keySet()) {
            // Ids that are not in the menu are ignored by removeItem, so older ids left in the map
            // cause no error here.
            menu.removeItem(menuItemId);
        }

        // add the menu items
        addActionItems(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The case values must match the ids given in onCreateOptionsMenu. Any other id falls
        // through to the conversation-button lookup in the default branch.
        switch (item.getItemId()) {
            case 0: // manage license
                // The progress tracker is cleared before the conversation starts, as it is for
                // conversation buttons below.
                ConversationActivity.setProgressTracker((EventCode)null);
                ConversationLauncher.start(null, null);
                return true;
            case 3:
                removeLicense();
                return true;
            case 5: // clear metrics
                // reset reports success as a boolean, which picks the info or the error message.
                if (managers.getMetering().reset()) {
                    managers.showInfo("Your usage metrics have been cleared successfully.");
                } else {
                    managers.showError("Your usage metrics couldn't be deleted.");
                }
                return true;
            case 6: // download messages
                managers.getMessages().fetchMessages(new MessagesDownloadListener(this));
                return true;
            case 9: // toggle communications
                DevMode.setOnline(!DevMode.isOnline());
                managers.showInfo(DevMode.isOnline() ? "Communications enabled." : "Communications disabled.");
                return true;
            case 12: // remove license server
                // The request targets the remote status address with the segments "limeAccounts"
                // and "unlinkAndDelete". Its body is built from the values that the context
                // manager collects.
                RequestFactory responseFactory = new RequestFactory();
                String url = UrlBuilder.forRemoteStatus().appendSegment("limeAccounts").appendSegment("unlinkAndDelete").toString();
                UnlinkAccountRequest request = new UnlinkAccountRequest(managers.getContextManager().collect());
                NullXmlParser parser = new NullXmlParser(this);
                DateSyncRequest responseHandler = new RemoveLicenseResponseHandler(this, managers);
                // The handler is tied to this activity, together with the text to show while the
                // request runs.
                responseHandler.setActivity(this, "Removing your account on the server...");

                // The reply carries no data, so the data check is turned off; an empty 204/304 reply
                // is refused. HTTP statuses 200 and 400 and return codes 2000 and 4000 are accepted.
                responseFactory.disableResponseDataCheck(false);
                responseFactory.setAllowEmptyResponse(false);
                responseFactory.setExpectedHttpStatuses(new int[] { 200, 400 });
                responseFactory.setExpectedReturnCodes(new int[] { 2000, 4000 });

                // start launches the request using the factory settings made just above, so those
                // settings must be made before this call.
                new LicenseRequestTask(this, managers, responseFactory, responseHandler, responseFactory, url, request, parser, responseHandler).start();

                return true;
            case 13: // notifications
                Intent notificationIntent = new Intent(this, NotificationsActivity.class);

                // Request code 20 comes back through onActivityResult, which refreshes the service
                // information.
                startActivityForResult(notificationIntent, 20);
                return true;
            case 14: // start conversation
                AlertDialog.Builder browserDialog = new AlertDialog.Builder(this);
                browserDialog.setTitle("Start Conversation");
                browserDialog.setMessage("Enter the complete URL where the conversation will start:");

                // The field is final so that the click listener can read the typed address when Ok
                // is pressed.
                final EditText inputBox = new EditText(this);

                inputBox.setSingleLine();
                inputBox.setText("http://conversations.example/flows?file=");
                browserDialog.setView(inputBox);
                browserDialog.setPositiveButton("Ok", new ConfirmTextClickListener(this, inputBox));
                browserDialog.setNeutralButton("Cancel", new CancelClickListener(this));
                browserDialog.show();

                return true;
            case 15: // send multiple notifications
                AlertDialog.Builder notificationsDialog = new AlertDialog.Builder(this);
                notificationsDialog.setTitle("Create Notifications");
                notificationsDialog.setMessage("How many notifications do you want to create?");

                final EditText notificationCountEdit = new EditText(this);
                // The dialog suggests 100 notifications, and the user can edit that count before
                // confirming.
                notificationCountEdit.setText("100");
                notificationsDialog.setView(notificationCountEdit);
                notificationsDialog.setPositiveButton("Create", new CreateNotificationsClickListener(this, notificationCountEdit));
                notificationsDialog.setNeutralButton("Cancel", new EmptyClickListener(this));
                notificationsDialog.show();

                return true;
            case 16: // download server time
                managers.getTime().sync();
                return true;
            case 18: // list files
                // Menu item 18 runs the orphan-file deletion; it does not display a list.
                deleteOrphanFiles();
                return true;
            case 19: // identify
                // Request code 30, like 20, triggers a refresh when the identity activity returns.
                startActivityForResult(new Intent(this, DevIdentityActivity.class), 30);
                return true;
            case 20: // show license API
                showLicenseDetails();
                return true;
            case 21: // change distribution
                // Both fields are prefilled with the current business id and password, so
                // confirming without edits keeps the same values.
                LinearLayout distLayout = new LinearLayout(this);
                distLayout.setOrientation(LinearLayout.VERTICAL);
                distLayout.setPadding(10, 0, 10, 0);

                ClientInfo currentEnforcement = managers.getEnforcement();

                final EditText currentBusinessId = new EditText(this);
                currentBusinessId.setHint("Business ID");
                currentBusinessId.setText(currentEnforcement.getBusinessId());

                distLayout.addView(currentBusinessId, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                final EditText currentIsvPassword = new EditText(this);
                currentIsvPassword.setHint("ISV Password");
                currentIsvPassword.setText(currentEnforcement.getIsvPassword());

                distLayout.addView(currentIsvPassword, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                AlertDialog.Builder distDialogBuilder = new AlertDialog.Builder(this);
                distDialogBuilder.setView(distLayout);
                distDialogBuilder.setPositiveButton("Ok", new LicenseFieldsConfirmListener(this, currentBusinessId, currentIsvPassword));
                // With a null listener, the Cancel button just dismisses the dialog.
                distDialogBuilder.setNeutralButton("Cancel", null);

                AlertDialog distDialog = distDialogBuilder.create();

                distDialog.show();
                // getButton returns a button only after the dialog has been shown, so focus is
                // requested after show.
                distDialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();

                return true;
            default:
                // check the dynamically-added buttons
                final UpdateConversationButtonAction action = actionsById.get(item.getItemId());

                // An id that is neither fixed nor a known conversation button is left to other
                // handlers by returning false.
                if (action == null) {
                    return false;
                }

                ConversationActivity.setProgressTracker((EventCode)null);
                // The conversation starts at the address stored with the selected button.
                ConversationLauncher.startConversation(null, null, action.getUrl());

                return true;
        }
    }

    /**
     * Starts a conversation at the given address, or reports that the address is missing or invalid.
     */
    static void startConversationAt(ManageLicenseActivity activity, String address) {
        // A null or empty address skips parsing and reports that no URL was given. A string
        // without a protocol, such as "abc", throws MalformedURLException and is reported as
        // invalid.
        if (address != null && address.length() != 0) {
            URL url;
            try {
                url = new URL(address);
            } catch (MalformedURLException e) {
                activity.managers.showError(address + " is not a valid URL.");
                return;
            }
            // The conversation receives the address as re-serialized by URL.toString.
            ConversationLauncher.startConversation(null, null, url.toString());
            return;
        }
        activity.managers.showInfo("No URL was provided.");
    }

    /**
     * Deletes the stored files and switches to the distribution with the given credentials.
     */
    static void changeDistribution(ManageLicenseActivity activity, String businessId, String isvPassword) {
        // Both values must contain something other than spaces: a business id of " " fails the
        // trim check and changes nothing.
        if (businessId != null && businessId.trim().length() > 0 && isvPassword != null && isvPassword.trim().length() > 0) {
            // The stored files must be deleted before any credential changes. If deletion fails,
            // the old business id and password stay in place.
            if (!activity.managers.getFiles().clearAll()) {
                Toast.makeText(activity, "Files could not be deleted.", Toast.LENGTH_LONG).show();
                return;
            }
            ClientInfo client = activity.managers.getEnforcement();
            client.setBusinessId(businessId);
            client.setIsvPassword(isvPassword);
            // Contexts are reset only after the new credentials are set.
            activity.managers.getContextManager().resetAll();
            Toast.makeText(activity, "Distribution changed to " + businessId, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity, "Business ID and ISV Password must not be empty!", Toast.LENGTH_LONG).show();
    }

    /**
     * Goes through the application's files and handles those that are not registered.
     */
    private void deleteOrphanFiles() {
        // Lists the files directly inside the application's private files directory;
        // subdirectories are not entered.
        File[] files = getFilesDir().listFiles();
        if (files.length > 0) {
            Map knownFiles = managers.getFiles().getFileNameMap();
            for (File file : files) {
                // A file is deleted only when two things hold: its name has no entry in the
                // file-name map, and the encrypted registry recognizes it as neither a primary nor
                // a secondary file.
                if ((String) knownFiles.get(file.getName()) == null && !(EncryptedFileRegistry.isPrimaryFile(file) || EncryptedFileRegistry.isSecondaryFile(file))) {
                    FileUtils.deleteQuietly(file);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for both request codes used here, and for any result code.
        super.onActivityResult(requestCode, resultCode, data);

        // update the view when returning from another activity
        refreshServiceInfo();
    }

    /**
     * The logic for removing a license. If a license is found locally, uninstalls the rights object and deletes the
     * service information, conversation buttons, inbox, metrics, notifications, message acknowledgment time, server
     * time and current locale, then shows the outcome to the user.
     */
    final void removeLicense() {
        // Pending metrics are flushed before the removal checks. Without rights nothing else
        // happens: no message is shown and no callback is posted.
        managers.getMetering().flush();

        String message = null;
        boolean hadLicense = managers.getRights().hasRights();

        // The steps run in order and stop at the first failure. For example, if clearing the inbox
        // fails, the metrics, notifications, acknowledgment time, server time and locale are left
        // untouched. When rights existed, the callback is posted whether a step failed or not.
        if (hadLicense) {
            if (!managers.getEnforcement().uninstallRightsObject()) {
                message = "Couldn't uninstall rights object.";
            } else if (!managers.getServiceInfo().syncGroups()) {
                message = "Couldn't delete service information.";
            } else if (!managers.getConversationButtons().noButtonsStored()) {
                message = "Couldn't delete conversation buttons.";
            } else if (!managers.getInbox().clearAll()) {
                message = "Couldn't clear inbox.";
            } else if (!managers.getMetering().reset()) {
                message = "Couldn't clear usage metrics.";
            } else if (!managers.getNotifications().clearAll()) {
                message = "Couldn't delete notifications.";
            } else if (!managers.getMessages().resetAcknowledgment()) {
                message = "Couldn't clear messages acknowledgment time.";
            } else if (!managers.getTime().clearTime()) {
                message = "Couldn't clear server time.";
            } else if (!managers.getLocale().isLocaleSynced()) {
                message = "Couldn't clear current locale.";
            }
            
            if (message != null) {
                managers.showError(message);
            } else {
                managers.showError("Your license was successfully removed.");
            }

            // post the callback that follows the removal
            managers.post2(new RemovalCallback(this));
        }
    }

    /**
     * Builds an HTML summary of thirteen license properties plus the remaining offline grace
     * period, and shows it in an editable text field inside a dialog.
     */
    private void showLicenseDetails() {
        StringBuilder sb = new StringBuilder();
        String[] props = new String[] {
            "license.activationCode",
            "license.creationDate",
            "license.expirationDate",
            "license.remainingDays",
            "license.status",
            "payment.autorenew",
            "payment.method",
            "product.description",
            "product.name",
            "product.type",
            "subscription.billingPeriodEnd",
            "subscription.billingPeriodStart",
            "subscription.status"
        };

        ServiceInformationCache table = managers.getServiceInfo();

        for (String prop : props) {
            sb.append("<b>").append(prop).append("</b>");

            // Each value is appended as returned; StringBuilder writes a null value as the text
            // "null".
            String propValue = table.getLicenseValue(prop);

            sb.append("<br />").append(propValue).append("<br /><br />");
        }

        ClientInfo client = managers.getEnforcement();

        sb.append("<b>").append("remainingOfflineGracePeriod").append("</b>");
        sb.append("<br />").append(client.getRemainingOfflineGracePeriod()).append("<br />");

        final EditText editText = new EditText(this);

        // Html.fromHtml turns the b and br tags into bold names, each followed by its value on the
        // next line.
        editText.setText(Html.fromHtml(sb.toString()), TextView.BufferType.NORMAL);
        editText.setPadding(10, 0, 10, 0);

        // reduce the text size
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(editText.getTextSize() * 0.75));
        // The field is not clickable, but its text can still be edited.
        editText.setClickable(false);

        // The screen height sets the field height: on a display 1920 pixels tall the field is 1152
        // pixels high.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 60% of the screen
        editText.setHeight((int)(metrics.heightPixels * 0.6));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(editText);
        builder.setPositiveButton("Ok", new DismissClickListener(this));

        AlertDialog dialog = builder.create();

        dialog.show();
        // Focus goes to Ok, which moves it off the text field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
    }

    /**
     * Queries all the known service information fields and updates the view.
     */
    final void refreshServiceInfo() {
        // The cached items are rebuilt before the table is redrawn, so the table shows current
        // values.
        managers.getServiceInfo().rebuildItems();
        ServiceInformationTable.refresh(serviceInfoTable);

        LicenseManager rights = managers.getRights();
        RightsObject rightsObject = rights.findLicense();

        // The footer has three states. With a license, it shows the product name and description.
        // With rights but no readable license, it shows only a corruption message. With no rights,
        // it is hidden.
        if (rightsObject != null) {
            // The footer title shows the product name and the value shows its description.
            ProductDefinition pd = rightsObject.getLicense().getProductDefinition();

            serviceInfoTable.getFooter().setVisibility(View.VISIBLE);
            serviceInfoTable.getFooter().getTitleView().setVisibility(View.VISIBLE);
            serviceInfoTable.getFooter().getValueView().setVisibility(View.VISIBLE);
            serviceInfoTable.getFooter().getTitleView().setText(pd.getName());
            serviceInfoTable.getFooter().getValueView().setText(pd.getDescription());

        } else if (rights.hasRights()) {
            serviceInfoTable.getFooter().setVisibility(View.VISIBLE);
            serviceInfoTable.getFooter().getTitleView().setVisibility(View.GONE);
            serviceInfoTable.getFooter().getValueView().setVisibility(View.VISIBLE);
            // The title is hidden, so only the localized corruption message appears.
            serviceInfoTable.getFooter().getValueView().setText(localize("error_rights_object_invalid|The installed license appears to be corrupted."));

        } else {
            serviceInfoTable.getFooter().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshServiceInfo();
        // Runs every time the activity resumes; the boolean result is ignored.
        managers.getNotifications().allRead();
    }
}
