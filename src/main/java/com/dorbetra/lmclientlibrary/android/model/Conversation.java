/*
 * Holds one conversation entry: its name, url, scheduling values and usage state. The constructor
 * validates it, writeTo emits a conversation XML element that ConversationParser reads back, and
 * writeToParcel flattens it for Android parcels alongside CREATOR. compareTo orders entries by
 * priority, then by age. Only usageCount, lastUsageDate and ended are non-final fields; markEnded
 * is the shown way to change one of them after construction.
 */
package com.dorbetra.lmclientlibrary.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

import unnamed.ConversationCreator;
import unnamed.XmlUtils;
import unnamed.XmlWritable;

public class Conversation implements Parcelable, XmlWritable, Comparable {

    private final String name;
    private final String url;
    private final boolean blocking;
    private final String prompt;
    private final Integer repeat;
    private final Long delay;
    private final Date date;
    private final Integer priority;
    private Integer usageCount;
    private Date lastUsageDate;
    private Boolean ended;

    private Conversation(String name, String url, boolean blocking, String prompt, Integer repeat, Long delay, Date date, Integer priority, Integer usageCount, Date lastUsageDate, boolean ended) {
        this.name = name;
        this.url = url;
        this.blocking = blocking;
        this.prompt = prompt;
        this.repeat = repeat;
        this.delay = delay;
        // A missing date becomes the current time, so date is never null and writeTo and compareTo
        // can call date.getTime() without a check.
        this.date = date != null ? date : Calendar.getInstance().getTime();
        this.priority = priority;
        this.ended = ended;
        // A missing usage count becomes 0, so the writeInt unboxing in writeToParcel never meets
        // null.
        this.usageCount = usageCount != null ? usageCount : 0;
        this.lastUsageDate = lastUsageDate;

        // A parsed element that lacks a name or url ends here in IllegalArgumentException.
        if (this.name == null || this.name.length() <= 0) {
            throw new IllegalArgumentException("Name can't be null or empty");
        }

        if (this.url == null || this.url.length() <= 0) {
            throw new IllegalArgumentException("Url can't be null or empty");
        }
    }

    public Conversation(String name, String url, boolean blocking, String prompt, Integer repeat, Long delay, Date date, Integer priority, Integer usageCount, Date lastUsageDate, boolean ended, ConversationCreator creator) {
        this(name, url, blocking, prompt, repeat, delay, date, priority, usageCount, lastUsageDate, ended);
    }

    public final String getName() { return name; }

    @Override
    public final void writeTo(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "conversation");

        // The last argument is true for values that cannot be null at this point and false for the
        // nullable ones; lastUsageDate is nullable, so it is written only inside its own null
        // check.
        XmlUtils.writeOptionalTag(serializer, "name", name, true);
        XmlUtils.writeOptionalTag(serializer, "url", url, true);
        XmlUtils.writeOptionalTag(serializer, "blocking", blocking, true);
        XmlUtils.writeOptionalTag(serializer, "prompt", prompt, false);
        XmlUtils.writeOptionalTag(serializer, "repeat", repeat, false);
        XmlUtils.writeOptionalTag(serializer, "delay", delay, false);
        XmlUtils.writeOptionalTag(serializer, "date", date.getTime(), true);
        XmlUtils.writeOptionalTag(serializer, "priority", priority, false);
        XmlUtils.writeOptionalTag(serializer, "usageCount", usageCount, true);
        if (lastUsageDate != null) {
            XmlUtils.writeOptionalTag(serializer, "lastUsageDate", lastUsageDate.getTime(), true);
        }
        XmlUtils.writeOptionalTag(serializer, "ended", ended, true);

        serializer.endTag(null, "conversation");
    }

    public final void markEnded(boolean ended) { this.ended = ended; }

    public final boolean isBlocking() { return blocking; }

    public final boolean isEnded() { return ended; }

    public int compareTo(Object another) {
        // The cast is unchecked, so comparing against anything but a Conversation throws
        // ClassCastException.
        Conversation other = (Conversation)another;

        // Priority (higher value first, missing priority last)
        if (priority != null && other.priority == null) {
            return -1;
        } else if (priority == null && other.priority != null) {
            return 1;
        } else if (priority != null && other.priority != null) {
            // Higher priority sorts first: this 2 against other 5 gives 3, placing this after the
            // other.
            int priorityDelta = other.priority - priority;

            if (priorityDelta != 0) {
                return priorityDelta;
            }
        }

        // Date (Oldest is better)
        long dateDelta = date.getTime() - other.date.getTime();

        if (dateDelta == 0) {
            return 0;
        }

        // Reduces the long difference to its sign, -1 or 1, so a gap wider than the int range
        // cannot flip sign in the cast; an older date gives -1 and sorts first.
        return (int)(dateDelta / Math.abs(dateDelta));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return name + " [" + url + "]";
    }

    public static final Parcelable.Creator CREATOR = new ConversationCreator();

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order is the parcel layout, so code reading this parcel has to read the fields
        // in exactly this order with matching methods.
        out.writeString(name);
        out.writeString(url);
        out.writeInt(blocking ? 1 : 0);
        out.writeString(prompt);
        // writeValue is used for the boxed nullable fields so that null survives the round trip,
        // while the booleans go as 1 or 0 ints.
        out.writeValue(repeat);
        out.writeValue(delay);
        out.writeSerializable(date);
        out.writeValue(priority);
        out.writeInt(usageCount);
        out.writeSerializable(lastUsageDate);
        out.writeInt(ended ? 1 : 0);
    }
}
