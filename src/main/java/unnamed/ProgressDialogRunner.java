/*
 * Runnable that shows an indeterminate, non-cancelable progress dialog over the owner's activity
 * and stores the dialog back on the owner; ProgressDialog must be shown on the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;

final class ProgressDialogRunner implements Runnable
{
	private ActivityRequestCallback owner;

	ProgressDialogRunner(ActivityRequestCallback activityrequestcallback)
	{
		owner = activityrequestcallback;
	}

	@Override
	public final void run()
	{
		owner.progressDialog = ProgressDialog.show(owner.activity, ActivityRequestCallback.localizeText(owner, "server_operation_title|License Server"), owner.title, true, false);
	}
}
