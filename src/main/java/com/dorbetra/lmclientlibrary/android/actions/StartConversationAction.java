package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.ConversationLauncher;

import unnamed.ClientManagers;
import unnamed.PollingListener;
import unnamed.StartConversationActionCreator;

/**
 * An action that starts a conversation at a given URL.
 *
 */
public final class StartConversationAction extends Action {

    /** The parcelable creator instance. */
    public static final Parcelable.Creator CREATOR = new StartConversationActionCreator();

    /** The conversation URL. */
    private final String url;

    /**
     * Instantiates a new start conversation action.
     * 
     * @param newUrl
     *            the new url
     */
    StartConversationAction(final String newUrl) {
	this.url = newUrl;

	if (this.url == null || this.url.length() <= 0) {
	    throw new IllegalArgumentException("URL can't be null or empty");
	}
    }

    /**
     * Instantiates a new start conversation action on behalf of the given creator.
     * 
     * @param newUrl
     *            the new url
     * @param creator
     *            the creator
     */
    public StartConversationAction(final String newUrl, final StartConversationActionCreator creator) {
	this(newUrl);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void perform(final ClientManagers manager, final PollingListener listener) {
	ConversationLauncher.startConversation(null, null, this.url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
	dest.writeString(this.url);
    }
}
