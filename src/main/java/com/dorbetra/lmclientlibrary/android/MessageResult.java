package com.dorbetra.lmclientlibrary.android;

/**
 * Class used to convey results when a message from the server is present.
 * Many specific results may derive from this class.
 *
 */
public class MessageResult extends ResultCode
{
    /** Details of the message being conveyed via this result. */
    private final String detail;

    /**
     * Constructs the <code>MessageResult</code> using a result code and a message.
     * @param resultCode The result code to associate with this reult.
     * @param detail The details of the message.
     */
    public MessageResult(int resultCode, String detail)
    {
        super(resultCode);

        this.detail = detail;
    }

    /**
     * Results carrying a message are always terminal.
     * @return TRUE
     */
    @Override
    public final boolean isTerminal()
    {
        return true;
    }

    @Override
    public String getDescription()
    {
        // For example, code 10300 with detail "gone" gives "ENFORCEMENT_LICENSE_REVOKED/10300
        // (gone)".
        return super.getDescription() + " (" + this.detail + ")";
    }

    @Override
    public String toString()
    {
        // Gives the name and the detail without the numeric code, for example
        // "ENFORCEMENT_LICENSE_REVOKED (gone)".
        return super.toString( ) + " (" + this.detail + ")";
    }
}
