/*
 * Shows a custom toast centered vertically for each start request, with text from the "resText"
 * extra or the string resource in "resId". onCreate builds the toast once. Each start shows it and
 * schedules a PopToastTask on a fresh Timer. The static toast is shared with periodicToast, which
 * shows it again while it exists. disposeTimer clears the toast and text view and stops the
 * service, and onDestroy cancels any pending timer.
 */
package com.lanretro.mobilesecurity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretro.mobilesecurity.R;

import java.util.Timer;

/**
 * Service that shows a toast with either a given text or a string resource.
 */
public class PopToastService extends Service {

    /**
     * Static so the static helpers can reach it; null after disposeTimer, which turns
     * periodicToast into a no-op.
     */
    static Toast toast = null;

    TextView textView;

    private Timer timer;

    /**
     * Any earlier timer is cancelled first, so only the most recent request's task runs.
     */
    private void scheduleStop(final int seconds) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new PopToastTask(this), 40L);
    }
    
    /**
     * Releases the toast and stops the service
     */
    static void disposeTimer(PopToastService service) {
        toast = null;
        service.textView = null;
        service.stopSelf();
    }
    
    static void periodicToast() {
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();

        toast = new Toast(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(2130903080, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        textView = (TextView) view.findViewById(R.id.message_text);
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // -1 is the default meaning no resource id was given, so the text extra is used instead.
        int toastIntentKey = intent.getIntExtra("resId", -1);
        if(-1 == toastIntentKey) {
            String toastText = intent.getStringExtra("resText");
            textView.setText(toastText);

            toast.show();
            scheduleStop(40);
            return;
        }
        // setText(int) looks the value up as a string resource.
        textView.setText(toastIntentKey);

        toast.show();
        scheduleStop(40);
    }
}
