/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookException. Not the real SDK: a plain
 * RuntimeException with a message.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
