/*
 * Stand-in for the Facebook SDK's com.facebook.share.Sharer. Not the real SDK: only its Result
 * type, what a successful share hands its callback.
 */
package com.facebook.share;

public interface Sharer {

    /** A finished share; a share made through the dialog has no post id to give. */
    final class Result {
    }
}
