/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent. Not the real SDK: the
 * common base of the things a ShareDialog can show.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
