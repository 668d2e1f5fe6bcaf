/*
 * Stand-in for Facebook Audience Network's AdView (banner). This is not the real Audience
 * Network SDK. A plain FrameLayout of the size given by its AdSize (dp). loadAd reports
 * onAdLoaded on the main looper and paints the view a solid colour when the placement id is set,
 * and reports onError (code 2001) when it is empty. After destroy() it does nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private static final String TAG = "AudienceNetworkStandIn";
    private static final int BANNER_COLOR = 0xFF1565C0;
    private static final int DEFAULT_HEIGHT_DP = 50;

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean destroyed = false;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId == null ? "" : placementId;
        this.adSize = adSize == null ? new AdSize(0, 0) : adSize;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            Log.w(TAG, "banner loadAd after destroy() ignored");
            return;
        }
        Log.i(TAG, "banner loadAd placement=" + placementId + " size=" + adSize);
        final boolean configured = placementId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (destroyed) {
                    return;
                }
                if (configured) {
                    setBackgroundColor(BANNER_COLOR);
                    if (adListener != null) {
                        adListener.onAdLoaded(AdView.this);
                    }
                } else if (adListener != null) {
                    adListener.onError(AdView.this, AdError.EMPTY_PLACEMENT);
                }
            }
        });
    }

    public void destroy() {
        Log.i(TAG, "banner destroy placement=" + placementId);
        destroyed = true;
        adListener = null;
        setBackgroundColor(0);
    }

    @Override public String getPlacementId() {
        return placementId;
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
