/*
 * Stand-in for Oneway's OnewaySdkError. This is not the real Oneway SDK.
 * The error kinds reported to OnewaySdkListener.onSdkError.
 */
package mobi.oneway.sdk;

public enum OnewaySdkError {
    INVALID_ARGUMENT,
    CAMPAIGN_NO_FILL
}
