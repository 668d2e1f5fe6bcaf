/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookRequestError. Not the real SDK: the HTTP
 * status and message of a Graph request that GraphRequest refused.
 */
package com.facebook;

public final class FacebookRequestError {
    private final int requestStatusCode;
    private final String errorMessage;

    FacebookRequestError(int requestStatusCode, String errorMessage) {
        this.requestStatusCode = requestStatusCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + requestStatusCode + ", errorMessage: " + errorMessage + "}";
    }
}
