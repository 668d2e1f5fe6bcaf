/*
 * Wraps a JavaScript-enabled WebView that fills the layout and catches navigation to the close
 * address. Any URL starting with that address goes to the optional close listener and is never
 * loaded; every other URL loads in this WebView.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * A layout holding the SDK's WebView. A page asks to close by going to gpsdk://close.
 */
public class LTWebView extends RelativeLayout {
    public static final String CLOSE_URL = "gpsdk://close";

    private final WebView mWebView;

    public interface onPageClose {
        void onClose();
    }

    public LTWebView(Context context, final onPageClose listener) {
        super(context);
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(CLOSE_URL)) {
                    if (listener != null) {
                        listener.onClose();
                    }
                    return true;
                }
                return false;
            }
        });
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return mWebView;
    }
}
