/*
 * Parcelable value object for a remote command, with setters and getters for most fields and an
 * optional byte payload. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so a change to one must be mirrored in the other. CREATOR lets the platform rebuild
 * instances from a Parcel.
 */
package com.lanretro.mobilesecurity.service;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteCommand implements Parcelable {
    // MobileSecurity specified action
    public static String commandAction = "com.lanretro.mobilesecurity.RemoteCommand.util.remoteCommand";

    public final void setType(byte type) {
		this.type = type;
	}

    private byte type = 0;

    public final byte getSubType() {
		return subType;
	}

    public final void setSubType(byte subType) {
		this.subType = subType;
	}

    private byte subType = 0; // sub type

    private byte[] payload;

    public final byte[] getPayload() {
		return payload;
	}

    public final void setPayload(byte[] payload) {
		this.payload = payload;
	}
    
    private int code = 0;

    public final int getCode() {
		return code;
	}

    public final void setCode(int code) {
		this.code = code;
	}

    private long timestamp = 0;
    private String sender;

    
    public final String getSender() {
		return sender;
	}

    public final void setSender(String sender) {
		this.sender = sender;
	}

	public RemoteCommand() {
        type = 0;
        subType = 0;
    }

    /**
     * Android requires a public static CREATOR field on Parcelable classes; this one is a
     * RemoteCommandCreator.
     */
    public static final Parcelable.Creator CREATOR = new RemoteCommandCreator();

    /**
     * Reads type, sub-type, code, timestamp, enabled, sender, target, payload length and payload,
     * the same sequence writeToParcel writes.
     */
    public RemoteCommand(Parcel in) {
        type = in.readByte();
        subType = in.readByte();
        code = in.readInt();
        timestamp = in.readLong();
        // Any non-zero byte reads as enabled, matching the 1 or 0 written below.
        enabled = (in.readByte() != 0);
        sender = in.readString();
        target = in.readString();
        int length = in.readInt();
        // A length of 0 leaves payload null, so an empty array that is written arrives as null:
        // new byte[0] writes 0 and the reader skips allocation.
        if( length > 0 ) {
        	payload = new byte[length];
        	// writeByteArray stores its own length as well, and readByteArray fails when that does
        	// not match the array allocated from the explicit length.
        	in.readByteArray(payload);
        }
    }
    
	private boolean enabled = false;
    
    public final boolean isEnabled() {
		return enabled;
	}

    public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

    public int describeContents() {
        return 0;
	}

    public void writeToParcel(Parcel out, int flags) {
        out.writeByte(type);
        out.writeByte(subType);
        out.writeInt(code);
        out.writeLong(timestamp);
        out.writeByte((enabled == true) ? (byte)1 : (byte)0);
        out.writeString(sender);
        out.writeString(target);
        // Both null and empty payloads are written as length 0 with no array data.
        if( payload == null || payload.length <= 0 )
        {
        	out.writeInt(0);
        }
        else
        {
        	out.writeInt(payload.length);
        	out.writeByteArray(payload);
        }
        
	}
    
    public final String getTarget() {
		return target;
	}

    public final void setTarget(String target) {
		this.target = target;
	}

	private String target;
}
