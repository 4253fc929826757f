package com.dorbetra.lmclientlibrary.android;

/**
 * Class used to convey results sent to client flows upon initiation of
 * user prompts and enforcement server flows.
 * 
 */
public class ResultCode
{
    private static final String LOG_TAG = ResultCode.class.getName( );

    /**
     * Codes are grouped by value. Negative values are errors, 10xxx and 11000 are enforcement
     * outcomes, 20xxx are license-management starts and 30xxx are conversation steps.
     */
    private final int code;

    /** User has refused license management. */
    public static final int USER_REFUSED_LICENSE_MANAGEMENT        = 20100;
    /** License installation process is initiating. */
    public static final int INITIATING_LICENSE_MANAGEMENT           = 20400;
    /** License management is initiating a server flow. */
    public static final int INITIATING_SERVER_FLOW                  = 20500;
    /** A blocking conversation is initiating. */
    public static final int INITIATING_BLOCKING_CONVERSATION        = 20600;
    /** License management has been initiated, but no user interaction will occur. */
    public static final int NO_USER_INTERACTION                     = 20700;

    /** The conversation is starting. */
    public static final int CONVERSATION_STARTING                   = 30100;
    /** A conversation is already in progress. */
    public static final int CONVERSATION_ALREADY_IN_PROGRESS        = 30200;
    /** A server response is required and the download process is starting. */
    public static final int CONVERSATION_DOWNLOAD_START             = 30300;
    /** A server response is required and the download process is now complete. */
    public static final int CONVERSATION_DOWNLOAD_END               = 30400;
    /** The conversation has a form to render. */
    public static final int CONVERSATION_STEP_FORM                  = 30500;
    /** The conversation has actions to present. */
    public static final int CONVERSATION_STEP_ACTIONS               = 30600;
    /** The conversation is finishing up. */
    public static final int CONVERSATION_ENDING                     = 30700;

    /** No rights object is installed. */
    public static final int ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED = 10100;
    /** A blocking conversation is being enforced. */
    public static final int ENFORCEMENT_BLOCKING_CONVERSATION       = 10200;
    /** The license has been revoked. */
    public static final int ENFORCEMENT_LICENSE_REVOKED             = 10300;
    /** The license is inactive. */
    public static final int ENFORCEMENT_LICENSE_INACTIVE            = 10400;
    /** The license has expired. */
    public static final int ENFORCEMENT_LICENSE_EXPIRED             = 10500;
    /** Permission has been denied */
    public static final int ENFORCEMENT_PERMISSION_DENIED           = 10600;
    /** Permission has been restricted */
    public static final int ENFORCEMENT_PERMISSION_RESTRICTED       = 10700;
    /** The maximum offline time of the local policy has been exceeded. */
    public static final int ENFORCEMENT_POLICY_MAX_OFFLINE_TIME_EXCEEDED = 10800;
    /** Permission has been granted. */
    public static final int ENFORCEMENT_PERMISSION_GRANTED          = 11000;

    /** An unknown error occurred. */
    public static final int ERROR_UNEXPECTED                        = -1;
    /** The request URI or its parameters are invalid. */
    public static final int ERROR_CLIENT_REQUEST_URI_OR_PARAMETERS_INVALID  = -1001;
    /** The client request data is invalid. */
    public static final int ERROR_CLIENT_REQUEST_DATA_INVALID               = -1000;
    /** The HTTP status code from the server was unexpected. */
    public static final int ERROR_SERVER_UNEXPECTED_HTTP_STATUS             = -2000;
    /** The HTTP response from the server was malformed. */
    public static final int ERROR_SERVER_RESPONSE_MALFORMED                 = -2001;
    /** The HTTP response from the server was invalid. */
    public static final int ERROR_SERVER_RESPONSE_INVALID                   = -2002;
    /** The server could not be found. */
    public static final int ERROR_SERVER_NOT_FOUND                          = -2003;
    /** The server is not responding. */
    public static final int ERROR_SERVER_TIMEOUT                            = -2004;
    /** An I/O or protocol error occurred while talking to the server. */
    public static final int ERROR_SERVER_IO_OR_PROTOCOL                     = -2005;
    /** Connection timed out.*/
    public static final int ERROR_SERVER_CONNECTION_TIMEOUT                 = -2006;
    /** Socket timed out.*/
    public static final int ERROR_SERVER_SOCKET_TIMEOUT                     = -2007;

    /** The rights object is invalid. */
    public static final int ERROR_INVALID_RIGHTS_OBJECT                 = -10150;

    /** Constructs the result, storing the code for the result.
     * @param code The code to store for this result.
     */
    public ResultCode(int code)
    {
        // Any int is accepted. Values without a constant describe as "UNKNOWN".
        this.code  = code;
    }

    /**
     * Every constant needs a case here, or it will read as "UNKNOWN". The constants must stay
     * distinct, because equal case values would not compile.
     */
    private static String describeCode(int code)
    {
        // Every branch assigns a name, so the empty string is never returned.
        String name = "";

        switch (code)
        {
            case ResultCode.ERROR_UNEXPECTED:
                name = "ERROR_UNEXPECTED";
                break;

            case ResultCode.ERROR_CLIENT_REQUEST_URI_OR_PARAMETERS_INVALID:
                name = "ERROR_CLIENT_REQUEST_URI_OR_PARAMETERS_INVALID";
                break;

            case ResultCode.ERROR_CLIENT_REQUEST_DATA_INVALID:
                name = "ERROR_CLIENT_REQUEST_DATA_INVALID";
                break;

            case ResultCode.ERROR_SERVER_UNEXPECTED_HTTP_STATUS:
                name = "ERROR_SERVER_UNEXPECTED_HTTP_STATUS";
                break;

            case ResultCode.ERROR_SERVER_RESPONSE_MALFORMED:
                name = "ERROR_SERVER_RESPONSE_MALFORMED";
                break;

            case ResultCode.ERROR_SERVER_RESPONSE_INVALID:
                name = "ERROR_SERVER_RESPONSE_INVALID";
                break;

            case ResultCode.ERROR_SERVER_NOT_FOUND:
                name = "ERROR_SERVER_NOT_FOUND";
                break;

            case ResultCode.ERROR_SERVER_TIMEOUT:
                name = "ERROR_SERVER_TIMEOUT";
                break;

            case ResultCode.ERROR_SERVER_IO_OR_PROTOCOL:
                name = "ERROR_SERVER_IO_OR_PROTOCOL";
                break;

            case ResultCode.ERROR_SERVER_CONNECTION_TIMEOUT:
                name = "ERROR_SERVER_CONNECTION_TIMEOUT";
                break;

            case ResultCode.ERROR_SERVER_SOCKET_TIMEOUT:
                name = "ERROR_SERVER_SOCKET_TIMEOUT";
                break;

            case ResultCode.ERROR_INVALID_RIGHTS_OBJECT:
                name = "ERROR_INVALID_RIGHTS_OBJECT";
                break;

            case ResultCode.ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED:
                name = "ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED";
                break;

            case ResultCode.ENFORCEMENT_BLOCKING_CONVERSATION:
                name = "ENFORCEMENT_BLOCKING_CONVERSATION";
                break;

            case ResultCode.ENFORCEMENT_LICENSE_REVOKED:
                name = "ENFORCEMENT_LICENSE_REVOKED";
                break;

            case ResultCode.ENFORCEMENT_LICENSE_INACTIVE:
                name = "ENFORCEMENT_LICENSE_INACTIVE";
                break;

            case ResultCode.ENFORCEMENT_LICENSE_EXPIRED:
                name = "ENFORCEMENT_LICENSE_EXPIRED";
                break;

            case ResultCode.ENFORCEMENT_POLICY_MAX_OFFLINE_TIME_EXCEEDED:
                name = "ENFORCEMENT_POLICY_MAX_OFFLINE_TIME_EXCEEDED";
                break;

            case ResultCode.ENFORCEMENT_PERMISSION_DENIED:
                name = "ENFORCEMENT_PERMISSION_DENIED";
                break;

            case ResultCode.ENFORCEMENT_PERMISSION_RESTRICTED:
                name = "ENFORCEMENT_PERMISSION_RESTRICTED";
                break;

            case ResultCode.ENFORCEMENT_PERMISSION_GRANTED:
                name = "ENFORCEMENT_PERMISSION_GRANTED";
                break;

            case ResultCode.CONVERSATION_ENDING:
                name = "CONVERSATION_ENDING";
                break;

            case ResultCode.CONVERSATION_STARTING:
                name = "CONVERSATION_STARTING";
                break;

            case ResultCode.CONVERSATION_ALREADY_IN_PROGRESS:
                name = "CONVERSATION_ALREADY_IN_PROGRESS";
                break;

            case ResultCode.CONVERSATION_DOWNLOAD_START:
                name = "CONVERSATION_DOWNLOAD_START";
                break;

            case ResultCode.CONVERSATION_DOWNLOAD_END:
                name = "CONVERSATION_DOWNLOAD_END";
                break;

            case ResultCode.CONVERSATION_STEP_FORM:
                name = "CONVERSATION_STEP_FORM";
                break;

            case ResultCode.CONVERSATION_STEP_ACTIONS:
                name = "CONVERSATION_STEP_ACTIONS";
                break;

            case ResultCode.USER_REFUSED_LICENSE_MANAGEMENT:
                name = "USER_REFUSED_LICENSE_MANAGEMENT";
                break;

            case ResultCode.INITIATING_LICENSE_MANAGEMENT:
                name = "INITIATING_LICENSE_MANAGEMENT";
                break;

            case ResultCode.INITIATING_SERVER_FLOW:
                name = "INITIATING_SERVER_FLOW";
                break;

            case ResultCode.INITIATING_BLOCKING_CONVERSATION:
                name = "INITIATING_BLOCKING_CONVERSATION";
                break;

            case ResultCode.NO_USER_INTERACTION:
                name = "NO_USER_INTERACTION";
                break;

            default:
                name = "UNKNOWN";
                break;
        }

        return name;
    }

    /**
     * Determines whether this result is terminal. Always FALSE here; <code>MessageResult</code>
     * overrides it to return TRUE.
     * @return Returns whether this result is terminal.
     */
    public boolean isTerminal()
    {
        return false;
    }

    /**
     * Determines whether the result code matches a constant.
     * @param value The ResultCode constant to check for.
     * @return TRUE if the result code matches, FALSE if not.
     */
    public final boolean isSameAs(int value)
    {
        // Compares only the numeric code, so subclasses with the same code match alike.
        if (this.code == value)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Describes the result as the name of its code followed by the numeric code.
     * @return The description, in the form <code>NAME/code</code>.
     */
    public String getDescription()
    {
        final int code = this.code;
        // For example, 10500 gives "ENFORCEMENT_LICENSE_EXPIRED/10500" and an unlisted 42 gives
        // "UNKNOWN/42".
        return describeCode(code) + "/" + code;
    }

    /**
     * Determines whether this result means that permission has been granted.
     * @return TRUE if the code is <code>ENFORCEMENT_PERMISSION_GRANTED</code>, FALSE in all other cases.
     */
    public final boolean isSuccess()
    {
        // Only 11000 counts as success, and every error, conversation or start code returns false.
        if (this.code == ResultCode.ENFORCEMENT_PERMISSION_GRANTED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Retrieves the stored result code.
     * @return The encoded result indicator.
     */
    public final int getCode()
    {
        return this.code;
    }

    @Override
    public String toString()
    {
        // Gives only the name, without the number, unlike getDescription().
        return describeCode(this.code);
    }
}
