/*
 * Stand-in for Google Mobile Ads' AdView (banner). This is not the real Google Mobile Ads SDK.
 * A plain FrameLayout of the size given by its AdSize (dp). loadAd reports onAdLoaded on the main
 * looper and paints the view a solid colour when an ad unit id is set, and reports
 * onAdFailedToLoad(1) (invalid request) when the id is empty. After destroy() it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static final String TAG = "AdMobStandIn";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int BANNER_COLOR = 0xFF2E7D32;
    private static final int DEFAULT_HEIGHT_DP = 50;

    private String adUnitId = "";
    private AdSize adSize = new AdSize(0, 0);
    private AdListener adListener;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId == null ? "" : adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize == null ? new AdSize(0, 0) : adSize;
        requestLayout();
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (destroyed) {
            Log.w(TAG, "banner loadAd after destroy() ignored");
            return;
        }
        Log.i(TAG, "banner loadAd unit=" + adUnitId + " size=" + adSize + " " + request);
        final boolean configured = adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (destroyed) {
                    return;
                }
                if (configured) {
                    setBackgroundColor(BANNER_COLOR);
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public void destroy() {
        Log.i(TAG, "banner destroy unit=" + adUnitId);
        destroyed = true;
        adListener = null;
        setBackgroundColor(0);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width;
        if (adSize.width > 0) {
            width = Math.round(adSize.width * density);
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = Math.round((adSize.height > 0 ? adSize.height : DEFAULT_HEIGHT_DP) * density);
        super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(width, widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY));
    }
}
