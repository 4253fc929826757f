package com.dorbetra.lmclientlibrary.android.actions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.gsm.SmsManager;

import unnamed.ClientManagers;

/**
 * Receiver that should be registered before sending an sms.
 *
 */
public class SmsSentReceiver extends BroadcastReceiver {

    /** The associated action. */
    private SmsAction action;

    /** The controller. */
    private ClientManagers controller;

    /** The context field. */
    private Context context;

    /**
     * Instantiates a new sms sent receiver.
     * 
     * @param newAction
     *            the new action
     * @param newController
     *            the new controller
     * @param newContext
     *            the new context
     */
    SmsSentReceiver(final SmsAction newAction, final ClientManagers newController, final Context newContext) {
	this.action = newAction;
	this.controller = newController;
	this.context = newContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context arg0, final Intent receiverIntent) {
	switch (this.getResultCode()) {
	case Activity.RESULT_OK:
	    this.controller.showInfo("SMS sent");
	    break;
	case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
	    this.controller.showInfo("Generic failure");
	    break;
	case SmsManager.RESULT_ERROR_NO_SERVICE:
	    this.controller.showInfo("No service");
	    break;
	case SmsManager.RESULT_ERROR_NULL_PDU:
	    this.controller.showInfo("Null PDU");
	    break;
	case SmsManager.RESULT_ERROR_RADIO_OFF:
	    this.controller.showInfo("Radio off");
	    break;
	default:
	    break;
	}
	this.context.unregisterReceiver(this.action.sentReceiver);
    }
}
