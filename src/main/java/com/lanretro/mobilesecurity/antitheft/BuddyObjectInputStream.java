/*
 * Reads serialized buddy objects and remaps one foreign class name to BuddyContact during class
 * lookup; callers use it like any ObjectInputStream.
 */
package com.lanretro.mobilesecurity.antitheft;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Objects serialized under com.lanretro.mobilesecurity.remotewipeandlock.BuddyContact resolve to
 * this package's BuddyContact; every other class resolves normally.
 */
public final class BuddyObjectInputStream extends ObjectInputStream {

	public BuddyObjectInputStream(InputStream in) throws java.io.IOException {
		super(in);
	}

	@Override
    protected final Class resolveClass(ObjectStreamClass desc) throws java.io.IOException, ClassNotFoundException {
        // Only this exact name is remapped, and the stream's class descriptor must still match
        // BuddyContact, serialVersionUID included, for the read to succeed.
        if (desc.getName().equals("com.lanretro.mobilesecurity.remotewipeandlock.BuddyContact")) {
            return BuddyContact.class;
        }
        return super.resolveClass(desc);
    }

}
