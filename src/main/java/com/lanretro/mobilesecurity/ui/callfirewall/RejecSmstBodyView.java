/*
 * Activity that shows one rejected message in full. It reads the clicked position from the intent,
 * loads the reject logs from FirewallLogStore, and fills a title, body and date from the log at
 * that position. Any exception is logged by class name only, leaving the screen as far as it got.
 */
package com.lanretro.mobilesecurity.ui.callfirewall;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.lanretro.mobilesecurity.R;
import com.lanretro.mobilesecurity.blocklist.FirewallLogStore;
import com.lanretro.mobilesecurity.blocklist.RejectLog;
import com.lanretro.util.DateFormatUtils;

public class RejecSmstBodyView extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_LEFT_ICON);

            Bundle extras = getIntent().getExtras();
            // Sent by SmsRejectLogView.onItemClick as the tapped row's position; it is used
            // directly as an index into logs, so it must match the order of the list's rows.
            int getPosition = extras.getInt("click_pos");

            FirewallLogStore logstore = FirewallLogStore.getInstance(this);
            RejectLog[] logs = logstore.getRejectLogs(2, 1, 0);
            setContentView(R.layout.call_firewall_sms_body);

            getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, 17301573);

            String subject = logs[getPosition].getName();
            String eMailText = logs[getPosition].getBody();
            CharSequence eMailDate = DateFormatUtils.formatDateAndTime(this, logs[getPosition].getDate()
                    .getTime());
            String eMailNumber = logs[getPosition].getNumber();

            TextView title = (TextView) findViewById(R.id.txt_mail_title);
            // check number
            if (eMailNumber != null && !eMailNumber.equals(""))
                title.setText((String) subject + '<' + (String) eMailNumber + '>');
            else
                title.setText((String) subject);

            TextView body = (TextView) findViewById(R.id.txt_mail_body);
            // Carriage returns are removed, so CRLF line ends show as single line breaks.
            body.setText(eMailText.replace("\r", ""));

            TextView date = (TextView) findViewById(R.id.text_mail_time);
            date.setText(eMailDate);

        } catch (Exception e) {
            Log.d("scfw", this.toString() + ":" + e.getClass().toString());
        }
    }
}
