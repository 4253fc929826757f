package com.dorbetra.lmclientlibrary.android.actions;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

import unnamed.ClientManagers;
import unnamed.NotificationActionCreator;
import unnamed.PollingListener;
import unnamed.XmlUtils;
import unnamed.XmlWritable;

/**
 * A send notification to the end-user action.
 *
 */
public final class NotificationAction extends Action implements XmlWritable, Comparable {

    /** The parcelable creator instance. */
    public static final Parcelable.Creator CREATOR = new NotificationActionCreator();

    /** The class name field. */
    private static final String className = NotificationAction.class.getName();

    /** The message. */
    private final String message;

    /** The posting time. */
    private final Date postingTime;

    /** The sticky flag. */
    private boolean sticky;

    /** The type field. */
    private final String type;

    /**
     * Instantiates a new notification action.
     * 
     * @param newType
     *            the new type
     * @param newMessage
     *            the new message
     * @param newPostingTime
     *            the new posting time, or null for the current time
     * @param newSticky
     *            the new sticky
     */
    private NotificationAction(final String newType, final String newMessage, final Date newPostingTime,
	    final boolean newSticky) {
	this.type = newType;
	this.message = newMessage;
	this.postingTime = newPostingTime != null ? newPostingTime : Calendar.getInstance().getTime();
	this.sticky = newSticky;

	if (this.message == null || this.message.length() <= 0) {
	    throw new IllegalArgumentException("Message can't be null or empty");
	}
    }

    /**
     * Instantiates a new notification action on behalf of the given creator.
     * 
     * @param newType
     *            the new type
     * @param newMessage
     *            the new message
     * @param newPostingTime
     *            the new posting time
     * @param newSticky
     *            the new sticky
     * @param creator
     *            the creator
     */
    public NotificationAction(final String newType, final String newMessage, final Date newPostingTime,
	    final boolean newSticky, final NotificationActionCreator creator) {
	this(newType, newMessage, newPostingTime, newSticky);
    }

    /**
     * Gets the message.
     * 
     * @return the message
     */
    public final String getMessage() {
	return this.message;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void perform(final ClientManagers manager, final PollingListener listener) {
	if (!"persistent".equalsIgnoreCase(this.type) || !manager.getNotifications().addNotification(this)) {
	    manager.showError(this.message);
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeTo(final XmlSerializer serializer) throws IOException {
	serializer.startTag(null, "notification");

	XmlUtils.writeOptionalTag(serializer, "type", this.type, false);
	XmlUtils.writeOptionalTag(serializer, "message", this.message, true);
	XmlUtils.writeOptionalTag(serializer, "postingTime", this.postingTime.getTime(), false);
	XmlUtils.writeOptionalTag(serializer, "read", this.sticky, false);

	serializer.endTag(null, "notification");
    }

    /**
     * Marks the notification as sticky; the argument is not used.
     * 
     * @param newSticky
     *            ignored
     */
    public final void setSticky(final boolean newSticky) {
	this.sticky = true;
    }

    /**
     * Gets the postingTime.
     * 
     * @return the posting time
     */
    public final Date getPostingTime() {
	return this.postingTime;
    }

    /**
     * Checks if is sticky.
     * 
     * @return true, if is sticky
     */
    public final boolean isSticky() {
	return this.sticky;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int compareTo(final Object o) {
	final long diff = ((NotificationAction) o).postingTime.getTime() - this.postingTime.getTime();

	if (diff == 0) {
	    return 0;
	} else {
	    return (int) (diff / Math.abs(diff));
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
	dest.writeString(this.type);
	dest.writeString(this.message);
	dest.writeLong(this.postingTime.getTime());
	dest.writeInt(this.sticky ? 1 : 0);
    }
}
