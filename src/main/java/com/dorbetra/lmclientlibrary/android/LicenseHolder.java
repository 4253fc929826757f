package com.dorbetra.lmclientlibrary.android;

/**
 * Class used to hold license string data.
 * 
 */
public final class LicenseHolder
{
    /** Action handler. */
    private ActionHandler handler;
    /** Secondary action handler. */
    private ActionHandler secondaryHandler;
    /** Stores the license string value. */
    private String value;

    /** Identifier of this holder. */
    private final String id;
    /** Determines whether the license is active. */
    private boolean active;

    /**
     * Creates a new license holder.
     * @param id The ID of the holder.
     */
    public LicenseHolder(String id)
    {
        // The id is final and set once. The value and the handlers start as null until their
        // setters are called.
        this.id = id;
        // A new holder always starts inactive.
        this.active = false;
    }

    /**
     * Connects an action handler.
     * @param handler The handler to connect.
     */
    public final void setHandler(ActionHandler handler)
    {
        // Passing null clears the handler, and hasHandler() then returns false.
        this.handler = handler;
    }

    /**
     * Sets the contained value.
     * @param value The value to store.
     */
    public final void setValue(String value)
    {
        // getValue() returns null until this is called.
        this.value = value;
    }

    /**
     * Determines whether the license is active.
     * @return Is it active?
     */
    public final boolean isActive()
    {
        return this.active;
    }

    /**
     * Gets the value of the objec.
     * @return The value to retrieve.
     */
    public final String getValue()
    {
        return this.value;
    }

    /**
     * Retrieves the ID of the object.
     * @return The ID to get.
     */
    public final String getId()
    {
        return this.id;
    }

    /**
     * Determines whether there's an action handler defined.
     * @return Whether an action handler is present.
     */
    public final boolean hasHandler()
    {
        // True only after setHandler has been called with a non-null handler.
        if (this.handler != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Determines whether there's a secondary handler defined.
     * 
     * @return Whether a secondary handler is present.
     */
    public final boolean hasSecondaryHandler()
    {
        // Checks only the secondary handler, independently of the primary one.
        if (this.secondaryHandler != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
