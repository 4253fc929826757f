/*
 * Lists the remote-command choices and opens RemotePasscodeSet for the tapped one. The row
 * position becomes that activity's "type" extra, which RemoteSettingBase reads into mode.
 */
package com.lanretro.mobilesecurity.ui.antitheft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanretro.mobilesecurity.R;

public class RemotePasscode extends RemoteSettingBase implements AdapterView.OnItemClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trustbuddiesfeatureselection);
        ListView list = (ListView) findViewById(R.id.ListView03);
        list.setAdapter(new StringListAdapter(this, this));
        list.setOnItemClickListener(this);
    }

    @Override
    final public View.OnClickListener getPrimaryListener() {
        return null;
    }

    @Override
    final public View.OnClickListener getSecondaryListener() {
        return null;
    }

    /**
     * Positions 0 to 2 become type 0 to 2; any other position does nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	switch(position) {
    	case 0:openPasscodeSetup(0);break;
    	case 1:openPasscodeSetup(1);break;
    	case 2:openPasscodeSetup(2);break;
    	}
    }

    private void openPasscodeSetup(int type) {
        Intent it = new Intent(RemotePasscode.this, RemotePasscodeSet.class);
        it.putExtra("type", type);
        startActivity(it);
    }
}
