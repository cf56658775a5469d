package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for Tencent X5 WebView: a frame holding a system android.webkit.WebView, as X5 does without its core. */
public class WebView extends FrameLayout {
    private final android.webkit.WebView view;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new android.webkit.WebView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return new WebSettings(view.getSettings());
    }

    /**
     * Only shouldOverrideUrlLoading reaches the client here; X5 forwards all its callbacks.
     */
    public void setWebViewClient(final WebViewClient client) {
        view.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }
        });
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }
}
