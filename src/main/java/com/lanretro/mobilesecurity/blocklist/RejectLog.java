package com.lanretro.mobilesecurity.blocklist;

import java.util.Date;

/**
 * One rejected call (type 1) or SMS (type 2), as kept in the event_logs table. The time is taken
 * when the entry is made. block_type defaults to 1, the value call logs are listed and cleared
 * under; SMS entries set 3 through setStatus.
 */
public final class RejectLog {

	long time;
	String number;
	int type;
	int blockType = 1;
	int action = 0;
	String smsText;
	String contactName;

	public RejectLog(String number, int type) {
		this.time = System.currentTimeMillis();
		this.number = number;
		this.type = type;
	}

	/** The message body (sms_text). */
	public final void setMessage(String message) {
		smsText = message;
	}

	/** The block-list name of the number (contact_name). */
	public final void setTag(String tag) {
		contactName = tag;
	}

	/** block_type */
	public final void setStatus(int status) {
		blockType = status;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	public final String getName() {
		return contactName;
	}

	public final String getBody() {
		return smsText;
	}

	public final String getNumber() {
		return number;
	}

	public final Date getDate() {
		return new Date(time);
	}
}
