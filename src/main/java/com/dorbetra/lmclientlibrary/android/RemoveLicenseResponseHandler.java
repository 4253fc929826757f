/*
 * Handles the server reply to a remove-license request: depending on the return code, it removes
 * the license in the activity or shows an error through the activity's managers.
 */
package com.dorbetra.lmclientlibrary.android;

import unnamed.ClientManagers;
import unnamed.DateSyncRequest;
import unnamed.HttpExchange;
import unnamed.ReturnResult;

final class RemoveLicenseResponseHandler extends DateSyncRequest
{
    private ManageLicenseActivity activity;

    RemoveLicenseResponseHandler(ManageLicenseActivity activity, ClientManagers managers)
    {
        super(managers);

        this.activity = activity;
    }

    @Override
    protected void onSuccess(HttpExchange exchange)
    {
        ReturnResult result = exchange.getHandler();

        // 2000 removes the license; 4000 shows the server's message inside the error; any other
        // code, e.g. 5000, shows a generic error.
        switch (result.getReturnCode())
        {
            case 2000:
                this.activity.removeLicense();
                break;

            case 4000:
                this.activity.managers.showError("Couldn't remove license on server: " + result.getMessage( ));
                break;

            default:
                this.activity.managers.showError("Couldn't remove license on server for unknown reason.");
                break;
        }
    }
}
