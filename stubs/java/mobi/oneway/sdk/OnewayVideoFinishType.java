/*
 * Stand-in for Oneway's OnewayVideoFinishType. This is not the real Oneway SDK.
 * How a video ended.
 */
package mobi.oneway.sdk;

public enum OnewayVideoFinishType {
    ERROR,
    SKIPPED,
    COMPLETED
}
