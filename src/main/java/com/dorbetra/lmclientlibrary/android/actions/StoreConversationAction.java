package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;
import com.dorbetra.lmclientlibrary.android.model.Conversation;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

import unnamed.ClientManagers;
import unnamed.PollingListener;
import unnamed.StoreConversationActionCreator;
import unnamed.XmlWritable;

/**
 * A store conversation action.
 * 
 */
public final class StoreConversationAction extends Action implements XmlWritable {

	/** The parcelable creator instance. */
	public static final Parcelable.Creator CREATOR = new StoreConversationActionCreator();

	/** The conversation. */
	private final Conversation conversation;

	/** The id of the conversation to remove. */
	private final String removeId;

	/** If all of the conversation must be removed or not. */
	private final boolean removeAll;

	/**
	 * Instantiates a new store conversation action.
	 * 
	 * @param newConversation
	 *            the new conversation
	 * @param newRemoveId
	 *            the new remove id
	 * @param newRemoveAll
	 *            the new remove all flag
	 */
	public StoreConversationAction(final Conversation newConversation, final String newRemoveId,
			final boolean newRemoveAll) {
		this.conversation = newConversation;
		this.removeId = newRemoveId;
		this.removeAll = newRemoveAll;
	}

	/**
	 * Instantiates a new store conversation action on behalf of the given creator.
	 * 
	 * @param newConversation
	 *            the new conversation
	 * @param newRemoveId
	 *            the new remove id
	 * @param newRemoveAll
	 *            the new remove all flag
	 * @param creator
	 *            the creator
	 */
	public StoreConversationAction(final Conversation newConversation, final String newRemoveId,
			final boolean newRemoveAll, final StoreConversationActionCreator creator) {
		this(newConversation, newRemoveId, newRemoveAll);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void perform(final ClientManagers manager, final PollingListener listener) throws ActionException {
		ActionException error = null;

		// Delete all conversations
		if (this.removeAll && !manager.getInbox().clearAll()) {
			error = new ActionException("Couldn't delete all conversations");

			// Delete the specified conversation
		} else if (this.removeId != null) {
			if (!manager.getInbox().removeConversationById(this.removeId)) {
				error = new ActionException("Couldn't delete conversation " + this.removeId);
			}
		}

		// Store the specified conversation
		if (this.conversation != null) {
			if (!manager.getInbox().saveConversation(this.conversation)) {
				throw new ActionException("Couldn't save conversation " + this.conversation);
			}
		}

		// If a deletion failed, throw the saved error at the end of the method
		if (error != null) {
			throw error;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void writeTo(final XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "storeConversation");

		if (this.removeId != null) {
			serializer.attribute(null, "remove", this.removeId);
		}

		if (this.removeAll) {
			serializer.attribute(null, "removeAll", Boolean.toString(this.removeAll));
		}

		if (this.conversation != null) {
			this.conversation.writeTo(serializer);
		}

		serializer.endTag(null, "storeConversation");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(this.removeId);
		dest.writeInt(this.removeAll ? 1 : 0);
		dest.writeParcelable(this.conversation, flags);
	}
}
