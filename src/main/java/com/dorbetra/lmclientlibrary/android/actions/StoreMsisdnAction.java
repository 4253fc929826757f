package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ClientManagers;
import unnamed.PollingListener;
import unnamed.StoreMsisdnActionCreator;

/**
 * A store msisdn action that shows the phone number to the user.
 *
 */
public final class StoreMsisdnAction extends Action {

    /** The parcelable creator instance. */
    public static final Parcelable.Creator CREATOR = new StoreMsisdnActionCreator();

    /** The class name field. */
    private static final String className = StoreMsisdnAction.class.getName();

    /** The msisdn field. */
    private final String msisdn;

    /**
     * Instantiates a new store msisdn action.
     * 
     * @param newMsisdn
     *            the new msisdn
     */
    StoreMsisdnAction(final String newMsisdn) {
	this.msisdn = newMsisdn;

	if (this.msisdn == null || this.msisdn.length() <= 0) {
	    throw new IllegalArgumentException("Msisdn can't be null or empty");
	}
    }

    /**
     * Instantiates a new store msisdn action on behalf of the given creator.
     * 
     * @param newMsisdn
     *            the new msisdn
     * @param creator
     *            the creator
     */
    public StoreMsisdnAction(final String newMsisdn, final StoreMsisdnActionCreator creator) {
	this(newMsisdn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void perform(final ClientManagers manager, final PollingListener listener) {
	manager.showError("Your phone number is " + this.msisdn);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
	dest.writeString(this.msisdn);
    }
}
