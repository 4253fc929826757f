/*
 * Title-less dialog with one continue button. Tapping the button asks the license checker to show
 * its expiry dialog on the owning activity, passing a PremiumCompleteTask bound to this dialog,
 * and then dismisses the dialog. The search key is consumed through KeyBlockListener.
 */
package com.lanretro.mobilesecurity.ui.freemium;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.license.LicenseSettings;

/*
 *  dialog that lets the user continue the premium purchase with its button
 * */
public final class ContinuePremiumDlg extends Dialog implements View.OnClickListener {
    private Button continueButton;
    /**
     * Must be an Activity, because onClick casts it for showExpiryDialog. PremiumCompleteTask also
     * reads it.
     */
    Context context;

	public ContinuePremiumDlg(Context aMain) {

       super(aMain);
		context = aMain;
    }

	@Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unlock_continue:
				// The task keeps a reference to this dialog, so it can still reach the context
				// after the dismiss below.
				LicenseSettings.getLicenseChecker(context).showExpiryDialog((Activity) context, new PremiumCompleteTask(this));
                dismiss();
                break;
            default:
                break;
        }
    }

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_continue_dialog);

        continueButton = (Button) findViewById(R.id.btn_unlock_continue);

        continueButton.requestFocus();
        continueButton.setOnClickListener(this);

        // block the search key
        setOnKeyListener(new KeyBlockListener(this));
    }
}
