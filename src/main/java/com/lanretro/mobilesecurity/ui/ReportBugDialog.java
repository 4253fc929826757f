/*
 * Dialog that collects a bug description and sends it through BugReporter. onCreate wires the
 * submit and cancel buttons to onClick, and submit ignores an empty description. Otherwise it
 * sends at once, unless Wi-Fi is off while the network is roaming with data roaming set. In that
 * case a yes/no alert appears first, and its yes button (SubmitClickListener) calls submitReport.
 * submitReport registers this dialog as the reporter's callback, so onReportFinished later shows a
 * toast chosen by network availability.
 */
package com.lanretro.mobilesecurity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.bugreport.BugReportCallback;
import com.lanretro.mobilesecurity.bugreport.BugReporter;
import com.lanretro.mobilesecurity.common.SystemUtils;

public final class ReportBugDialog extends Dialog implements
    View.OnClickListener, BugReportCallback {	

	private Button submitButton;
	private Button cancelButton;
	private EditText descriptionField;
	
	public ReportBugDialog(Context context) {
		super(context, R.style.ReportDialogTheme);	
		
		// The views are looked up in onCreate, so these fields stay null until the dialog is first
		// shown.
		submitButton = null;
		cancelButton = null;
		descriptionField = null;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.report_dialog);
	    
	    setTitle(R.string.dorbetra_show_menu_bug_report);
	    // Set after setContentView so the window spans the full width and takes only the height
	    // its content needs.
	    getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	    submitButton = (Button)findViewById(R.id.submit_bug_report);
	    cancelButton = (Button)findViewById(R.id.cancel_bug_report);
	    descriptionField = (EditText)findViewById(R.id.bug_description_text);
	    
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
	}

	public final void onClick(View v) {
	    
	    Log.d("ReportDialog", "click event");
	    switch(v.getId())
	    {
	        case R.id.submit_bug_report:
	        {
	        	Log.d("ReportDialog", "submit event");
	        	
	        	// check the bug description
	        	String des = descriptionField.getText().toString();
	        	// An empty description returns before dismiss, so the dialog stays open.
	        	if(des.length() <= 0) {
	        		Log.d("ReportDialog", "invalid desciption to submit");
	        		return;
	        	}
	        	ContentResolver contentResolver = this.getContext().getContentResolver();
	        	// A setting of "1" means Wi-Fi is on. Any other value, including null, falls
	        	// through to the roaming check.
	        	String wifiState = android.provider.Settings.System.getString(contentResolver, android.provider.Settings.System.WIFI_ON);
	        	if("1".equals(wifiState)) {
	        		submitReport();
	        	}
	        	else {
	        		String rs = android.provider.Settings.System.getString(contentResolver, android.provider.Settings.System.DATA_ROAMING);
	            	Log.d("BugReprot", "Roaming status = " + rs);
	        		TelephonyManager telephonyManager = (TelephonyManager)this.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	        		boolean isRoaming = telephonyManager.isNetworkRoaming();
	        		// The prompt appears only when the network is roaming and the data roaming
	        		// setting is "1". Otherwise the report is submitted at once.
	        		if(isRoaming && "1".equals(rs)) {
	        			Log.d("BugReprot", "Roaming......");
	        			// pop up the dialog to confirm user's attention
	        			ThemedAlertDialog alertDialog = new ThemedAlertDialog(getContext(), R.style.AppTheme);
	        		    alertDialog.setTitle(R.string.error);
	        		    alertDialog.setMessage(getContext().getText(R.string.like_incur_chags));
	        		    alertDialog.setCancelable(false);
	        		    // Yes runs submitReport on this dialog and No only closes the alert.
	        		    // Either happens after this dialog has been dismissed below, while the
	        		    // field still holds the text.
	        		    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getText(R.string.yes), new SubmitClickListener(this));
	        		    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getText(R.string.no), new CancelClickListener(this));
	        		    alertDialog.show();                    		
	        		}
	        		else
	        			submitReport();
	        	}
	            // Reached on every non-empty submit path, including when the roaming alert is
	            // still showing.
	            dismiss();
	            break;
        	}
	                    
	        case R.id.cancel_bug_report:
	        {
	        	Log.d("ReportDialog", "cancel event");
	        	// Clearing before cancel means that this same dialog, if shown again, starts
	        	// empty.
	        	descriptionField.setText("");
	        	cancel();
	        	break;
	        }
	    }
	}
	
	final void submitReport() {	
		// getOwnerActivity returns null unless an owner activity was set for this dialog.
		BugReporter bugReporter = new BugReporter(this.getOwnerActivity());
		bugReporter.addListener(this);
		bugReporter.reportBug(descriptionField.getText().toString());
		
		// clear the description field
		descriptionField.setText("");
	}

	@Override
	public final void onReportFinished(int errorCode) {
    	Log.d("ReportDialog", "report finish");
    	
    	Context context = this.getOwnerActivity();
    	String msg;
        // The message depends on whether the network is reachable now: report_success when it is,
        // no_connection_error otherwise.
        if (SystemUtils.isNetworkAvailable(context, false)) {
    		msg = context.getString(R.string.report_success);
    	}
    	else
    		msg = context.getString(R.string.no_connection_error);

    	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

	}
}
