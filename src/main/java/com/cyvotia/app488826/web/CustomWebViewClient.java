/*
 * Sends each URL a WebView tries to load to one of four handlers chosen by its scheme.
 */
package com.cyvotia.app488826.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class CustomWebViewClient extends WebViewClient {
    private UrlHandler audioHandler;
    private UrlHandler videoHandler;
    private UrlHandler mapHandler;
    private UrlHandler fallbackHandler;

    public CustomWebViewClient(UrlHandler audioHandler, UrlHandler videoHandler, UrlHandler mapHandler, UrlHandler fallbackHandler) {
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.fallbackHandler = fallbackHandler;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        String u = url.toLowerCase().trim();

        if (u.startsWith("playaudio://")) {
            audioHandler.handle(url);
        } else if (u.startsWith("playvideo://")) {
            videoHandler.handle(url);
        } else if (u.startsWith("showmap://")) {
            mapHandler.handle(url);
        } else {
            fallbackHandler.handle(url);
        }
        // Always true, so the WebView never loads any URL itself; the fallback handler decides
        // what happens.
        return true;
    }
}
