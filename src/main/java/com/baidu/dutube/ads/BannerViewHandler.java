/*
 * Shows a web banner in a given WebView and lets the page start playback. show enables JavaScript,
 * installs the chrome client, exposes a JsBridge under the name banner_play and loads the address.
 * When page script calls onPlay, the bridge posts a PlayRunnable to a handler, so the work runs on
 * the thread that loaded this class rather than on the WebView's JavaScript thread. visible
 * records whether show or hide ran last.
 */
package com.baidu.dutube.ads;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BannerViewHandler {

    private static Handler handler = new Handler();

    public static boolean visible = false;

    public static void show(WebView webView, String addr) {
        // A null WebView leaves everything unchanged, including visible.
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(false);
            webView.setWebChromeClient(new BannerChromeClient());

            JsBridge bridge = new JsBridge();
            webView.addJavascriptInterface(bridge, "banner_play");

            webView.setSaveEnabled(false);
            webView.loadUrl(addr);
            visible = true;
        }
    }

    public static void hide(WebView slideView) {
        visible = false;
        slideView.setVisibility(View.GONE);
    }

    /**
     * Both overrides only call the superclass, and show installs the chrome client but not this
     * client.
     */
    static class BannerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    static class BannerChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    static class JsBridge {

        public JsBridge() {
        }

        /**
         * Page script can call only methods that carry this annotation.
         */
        @JavascriptInterface
        public void onPlay(String url) {
            handler.post(new PlayRunnable(this, url));
        }
    }

}
