/*
 * Serializable record of one buddy phone contact (id, display name, current number and a checked
 * mark), used when checking who may send remote commands and saved to disk in serialized form.
 */
package com.lanretro.mobilesecurity.antitheft;

import java.io.Serializable;

public class BuddyContact implements Serializable{

	/**
	 * serialVersionUID This value is for serialization of this entity.
	 */
	static final long serialVersionUID = -6760308900666442502L;

	/**
	 * The fields and serialVersionUID define the serialized form, so renaming or retyping them
	 * stops saved buddy lists from being read back.
	 */
	private String phoneId;

	/**
	 * Held as the text "true" or "false" instead of a boolean; setChecked must run before
	 * isChecked, since checked starts out null.
	 */
	private String checked;

	private String currentNumber;
	private String displayName;
	

	public final String getPhoneId() {
		return phoneId;
	}

	public final void setPhoneId(final String phoneId) {
		this.phoneId = phoneId;
	}

	public final void setChecked(final boolean isChecked) {
		
		if (isChecked) {
			checked = "true";
		} else {
			checked = "false";
		}
	
	}

				
	
	public final void setCurrentNumber(final String cNumber) {
				this.currentNumber = cNumber;
	}

	public final boolean isChecked() {
		if (checked.equals("true")){
			return true;
		}else{
			return false;
		}
	}

	
	public final String getCurrentNumber() {
		return currentNumber;
	}

	
	public final void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public final String getDisplayName() {
		return this.displayName;
	}

	
}
