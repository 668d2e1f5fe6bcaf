/*
 * Stand-in for Facebook Audience Network's AdError. This is not the real Audience Network SDK.
 * An error code and message. NO_FILL is 1001; the stand-in ads report an empty placement id as
 * error 2001.
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    static final AdError EMPTY_PLACEMENT = new AdError(2001, "Placement id is empty");

    private final int errorCode;
    private final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
