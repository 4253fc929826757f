package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetra.lmclientlibrary.android.exceptions.ActionException;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

import unnamed.ClientManagers;
import unnamed.ConversationButtonStore;
import unnamed.PollingListener;
import unnamed.UpdateButtonActionCreator;
import unnamed.XmlUtils;
import unnamed.XmlWritable;

/**
 * An update conversation button action.
 * 
 */
public final class UpdateConversationButtonAction extends Action implements XmlWritable {

    /** The parcelable creator instance. */
    public static final Parcelable.Creator CREATOR = new UpdateButtonActionCreator();

    /** The name field. */
    private final String name;

    /** The label field. */
    private final String label;

    /** The icon field. */
    private final String icon;

    /** The conversation button url field. */
    private final String url;

    /** The position field. */
    private final Integer position;

    /** The id of the button to be removed. */
    private final String removeId;

    /** Whether all buttons must be removed. */
    private final boolean removeAll;

    /**
     * Instantiates a new update conversation button action.
     * 
     * @param newName
     *            the new name
     * @param newLabel
     *            the new label
     * @param newIcon
     *            the new icon
     * @param newUrl
     *            the new uri
     * @param newPosition
     *            the new position
     * @param newRemoveId
     *            the new remove id
     * @param newRemoveAll
     *            the new remove all flag
     */
    private UpdateConversationButtonAction(final String newName, final String newLabel, final String newIcon,
	    final String newUrl, final Integer newPosition, final String newRemoveId, final boolean newRemoveAll) {
	this.name = newName;
	this.label = newLabel;
	this.icon = newIcon;
	this.url = newUrl;
	this.position = newPosition;
	this.removeId = newRemoveId;
	this.removeAll = newRemoveAll;
    }

    /**
     * Instantiates a new update conversation button action on behalf of the given creator.
     * 
     * @param newName
     *            the new name
     * @param newLabel
     *            the new label
     * @param newIcon
     *            the new icon
     * @param newUrl
     *            the new uri
     * @param newPosition
     *            the new position
     * @param newRemoveId
     *            the new remove id
     * @param newRemoveAll
     *            the new remove all flag
     * @param creator
     *            the creator
     */
    public UpdateConversationButtonAction(final String newName, final String newLabel, final String newIcon,
	    final String newUrl, final Integer newPosition, final String newRemoveId, final boolean newRemoveAll,
	    final UpdateButtonActionCreator creator) {
	this(newName, newLabel, newIcon, newUrl, newPosition, newRemoveId, newRemoveAll);
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public final String getName() {
	return this.name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void perform(final ClientManagers manager, final PollingListener listener) throws ActionException {
	final ConversationButtonStore buttons = manager.getConversationButtons();
	ActionException error = null;

	// Delete all buttons
	if (this.removeAll && !buttons.noButtonsStored()) {
	    error = new ActionException("Couldn't remove all conversation buttons");

	    // Delete the specified button
	} else if (this.removeId != null) {
	    if (!buttons.isButtonDismissed(this.removeId)) {
		error = new ActionException("Couldn't remove conversation button '" + this.removeId + "'");
	    }
	}

	// Add a new button
	final boolean addButton = this.name != null && this.name.length() > 0 && this.label != null
		&& this.label.length() > 0 && this.url != null && this.url.length() > 0;

	if (addButton) {
	    if (!buttons.store(this)) {
		throw new ActionException("Couldn't save conversation button '" + this.name + "'");
	    }
	}

	// If a removal failed, throw the saved error at the end of the method
	if (error != null) {
	    throw error;
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeTo(final XmlSerializer serializer) throws IOException {
	serializer.startTag(null, "updateConversationButton");

	XmlUtils.writeOptionalTag(serializer, "name", this.name, true);
	XmlUtils.writeOptionalTag(serializer, "label", this.label, true);
	XmlUtils.writeOptionalTag(serializer, "icon", this.icon, false);
	XmlUtils.writeOptionalTag(serializer, "url", this.url, false);
	XmlUtils.writeOptionalTag(serializer, "position", this.position, false);
	XmlUtils.writeOptionalTag(serializer, "remove", this.removeId, false);
	XmlUtils.writeOptionalTag(serializer, "removeAll", this.removeAll, false);

	serializer.endTag(null, "updateConversationButton");
    }

    /**
     * Gets the label.
     * 
     * @return the label
     */
    public final String getLabel() {
	return this.label;
    }

    /**
     * Gets the icon.
     * 
     * @return the icon
     */
    public final String getIcon() {
	return this.icon;
    }

    /**
     * Gets the conversation button url.
     * 
     * @return the url
     */
    public final String getUrl() {
	return this.url;
    }

    /**
     * Gets the position.
     * 
     * @return the position
     */
    public final Integer getPosition() {
	return this.position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
	dest.writeString(this.name);
	dest.writeString(this.label);
	dest.writeString(this.icon);
	dest.writeString(this.url);
	// A missing position is written as 0, the order a button without one gets.
	dest.writeInt(this.position != null ? this.position : 0);
	dest.writeString(this.removeId);
	dest.writeInt(this.removeAll ? 1 : 0);
    }
}
