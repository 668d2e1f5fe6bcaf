/*
 * Stand-in for the Google Play in-app billing sample's IabResult (com.games.gp.sdks.pay.util).
 * Not the real billing helper: a response code (0 is success) with a message.
 */
package com.games.gp.sdks.pay.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
