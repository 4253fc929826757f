/*
 * Holds one buddy's phone, name and email as public fields, plus enabled, notified and selected
 * flags that start false and change only through their setters; two instances are equal when their
 * name and email match.
 */
package com.lanretro.mobilesecurity.antitheft;

public final class BuddyContact2 {
	   public String phone;
	    public String name;
	    public String email;
	    private boolean enabled = false;
	    private boolean notified = false;
	    private boolean selected = false;

	    public final void setSelected(boolean select) {
	        selected = select;
	    }

	    public final boolean isSelected() {
	        return selected;
	    }

	    public final void setEnabled(boolean en) {
	        enabled = en;
	    }

	    public final boolean isEnabled() {
	        return enabled;
	    }

	    public final void setNotified(boolean notify) {
	        notified = notify;
	    }

	    public final boolean isNotified() {
	        return notified;
	    }

	    @Override
	    public final boolean equals(Object obj) {
	        // Expects a BuddyContact2 with non-null name and email; phone and the flags are
	        // ignored, so contacts that differ only in number compare equal.
	        BuddyContact2 other = (BuddyContact2) obj;
	        return name.equals(other.name) && email.equals(other.email);
	    }

}
