package com.dorbetra.lmclientlibrary.android.actions;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.gsm.SmsManager;

import unnamed.ClientManagers;
import unnamed.PollingListener;
import unnamed.SmsActionCreator;

/**
 * A send sms action that sends an sms to a specified number.
 *
 */
public final class SmsAction extends Action {

    /** The parcelable creator instance. */
    public static final Parcelable.Creator CREATOR = new SmsActionCreator();

    /** The message field. */
    private final String message;

    /** The number field. */
    private final String number;

    /** The sent receiver. */
    BroadcastReceiver sentReceiver;

    /**
     * Instantiates a new sms action.
     * 
     * @param newNumber
     *            the new number
     * @param newMessage
     *            the new message
     */
    private SmsAction(final String newNumber, final String newMessage) {
	this.number = newNumber;
	this.message = newMessage;

	if (this.number == null || this.number.length() <= 0) {
	    throw new IllegalArgumentException("Number can't be null or empty");
	}
    }

    /**
     * Instantiates a new sms action on behalf of the given receiver.
     * 
     * @param newNumber
     *            the new number
     * @param newMessage
     *            the new message
     * @param receiver
     *            the receiver
     */
    public SmsAction(final String newNumber, final String newMessage, final SmsSentReceiver receiver) {
	this(newNumber, newMessage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void perform(final ClientManagers manager, final PollingListener listener) {
	final Context ctx = manager.getAppContext();

	// Prepares the PendingIntent to warn when the message was sent
	final PendingIntent sentPI = PendingIntent.getBroadcast(ctx, 0, new Intent("SMS_SENT"), 0);

	this.sentReceiver = new SmsSentReceiver(this, manager, ctx);
	// Registers the receiver notified when the sms has been sent
	ctx.registerReceiver(this.sentReceiver, new IntentFilter("SMS_SENT"));

	final SmsManager sms = SmsManager.getDefault();
	sms.sendTextMessage(this.number, null, this.message != null ? this.message : "", sentPI, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
	dest.writeString(this.number);
	dest.writeString(this.message);
    }
}
