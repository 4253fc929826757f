/*
 * Base for the remote-setting screens. It reads the "type" extra into mode and attaches each
 * subclass's primary and secondary listeners to the standard buttons whenever a layout is set.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanretro.mobilesecurity.R;

public abstract class RemoteSettingBase extends Activity{
	protected  int mode;
	private String typeKey = "type";
    private String whereKey = "where";
    private String mainValue = "main";
    private String editValue = "edit";

    abstract public View.OnClickListener getPrimaryListener();
    abstract public View.OnClickListener getSecondaryListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 3 when the intent carries no "type" extra.
        mode = getIntent().getIntExtra(typeKey, 3);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Layouts without primary_btn or secondary_btn are skipped. A null listener leaves that
        // button without a click handler.
        super.setContentView(layoutResID);

        Button primaryButton = (Button) findViewById(R.id.primary_btn);
        if (primaryButton != null) {
            primaryButton.setOnClickListener(getPrimaryListener());
        }
        Button secondaryButton = (Button) findViewById(R.id.secondary_btn);
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(getSecondaryListener());
        }
    }
}
