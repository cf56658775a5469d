package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5 WebSettings: forwards to the system WebView's settings. */
public class WebSettings {
    /**
     * Unlike the real X5 WebSettings, which applies settings to the X5 kernel when that kernel is
     * loaded, this holds only the system WebView's settings.
     */
    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings s) {
        this.s = s;
    }

    public void setJavaScriptEnabled(boolean b) {
        s.setJavaScriptEnabled(b);
    }

    public void setDomStorageEnabled(boolean b) {
        s.setDomStorageEnabled(b);
    }

    public void setUseWideViewPort(boolean b) {
        s.setUseWideViewPort(b);
    }

    public void setLoadWithOverviewMode(boolean b) {
        s.setLoadWithOverviewMode(b);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean b) {
        s.setMediaPlaybackRequiresUserGesture(b);
    }
}
