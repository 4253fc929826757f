package com.dorbetra.lmclientlibrary.android.exceptions;

import unnamed.Restriction;

/**
 * A restriction of the product definition is violated. The restriction is kept for the result.
 */
public class RestrictionViolationException extends RestrictionException {

    private final Restriction restriction;

    public RestrictionViolationException(Restriction restriction, String message) {
        super(message);

        this.restriction = restriction;
    }

    public final Restriction getRestriction() {
        return restriction;
    }
}
