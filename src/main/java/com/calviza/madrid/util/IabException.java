package com.calviza.madrid.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IabResult that originated the exception, use {@link #getResult()}.
 */
public class IabException extends Exception {
    IabResult mResult;

    /**
     * Leaves the cause null.
     */
    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    /**
     * Every other constructor ends here. The message comes from the result, so r must not be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult that originated the exception. */
    public IabResult getResult() { return mResult; }
}
