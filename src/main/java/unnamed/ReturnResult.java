/*
 * Immutable holder of a required return code, an optional message and an optional payload.
 */
package unnamed;

/**
 * Holds a return code, a message and a payload.
 */
public final class ReturnResult {
    private static final String LOG_TAG = ReturnResult.class.getName();

    private final Integer returnCode;
    private final String message;
    private final Object payload;

    /**
     * The constructor is package-private, so only code in this package creates results. A null
     * return code throws IllegalArgumentException.
     */
    ReturnResult(Integer returnCode, String message, Object payload) {
        this.returnCode = returnCode;
        this.message = message;
        this.payload = payload;

        if(this.returnCode == null) {
            throw new IllegalArgumentException("Return code can't be null");
        }
    }

 
    public final Integer getReturnCode() {
        return returnCode;
    }


    public final String getMessage() {
        return message;
    }


    public final Object getPayload() {
        return payload;
    }

}
