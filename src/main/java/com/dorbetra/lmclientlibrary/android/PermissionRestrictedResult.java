package com.dorbetra.lmclientlibrary.android;

import unnamed.Restriction;

/**
 * Information about restricted permission.
 * 
 */
public final class PermissionRestrictedResult extends ResultCode
{
    /**
     * Kept with the result, but nothing in this class reads it.
     */
    private final Restriction restriction;

    /**
     * Creates a new result for a <code>Restriction</code>.
     * 
     * @param code Ignored; the code is always <code>ENFORCEMENT_PERMISSION_RESTRICTED</code>.
     * @param restriction The <code>Restriction</code> that prompted this result.
     */
    public PermissionRestrictedResult(int code, Restriction restriction)
    {
        // The code is fixed, so isSuccess() is false and isTerminal() is false for this result.
        super(ResultCode.ENFORCEMENT_PERMISSION_RESTRICTED);

        this.restriction = restriction;
    }
}
