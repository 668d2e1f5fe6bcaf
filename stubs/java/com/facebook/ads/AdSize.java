/*
 * Stand-in for Facebook Audience Network's AdSize. This is not the real Audience Network SDK.
 * A banner size in dp. The stand-in AdView fills the parent's width when the width is not
 * positive, and is 50 dp high when the height is not positive.
 */
package com.facebook.ads;

public class AdSize {

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override public String toString() {
        return width + "x" + height + "dp";
    }
}
