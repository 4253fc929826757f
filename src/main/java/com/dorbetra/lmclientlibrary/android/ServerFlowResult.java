package com.dorbetra.lmclientlibrary.android;

/**
 * Result conveying that a server flow is being initiated, together with a detail string.
 *
 */
public final class ServerFlowResult extends ResultCode
{
    private final String detail;

    /**
     * Constructs a new result associated with a server flow of some sort. The result code for this
     * type is <code>INITIATING_SERVER_FLOW</code>.
     * @param detail The specific description of the flow.
     */
    public ServerFlowResult(String detail)
    {
        super(ResultCode.INITIATING_SERVER_FLOW);

        this.detail = detail;
    }

    /**
     * The detail is appended in parentheses. For example, detail "x" gives
     * "INITIATING_SERVER_FLOW/20500 (x)", and a null detail shows as "null".
     */
    @Override
    public String getDescription()
    {
        return super.getDescription( ) + " (" + this.detail + ")";
    }

    @Override
    public String toString()
    {
        return super.toString( ) + " (" + this.detail + ")";
    }
}
