/*
 * Single shared relay for page-load events: observers register on the one instance, and
 * notifyWebViewLoadFinished passes the finished WebView and its URL to the wrapped observable,
 * which handles delivery.
 */
package com.telmetia.utils;

import android.webkit.WebView;

import com.telmetia.observer.WebViewObservable;
import com.telmetia.observer.WebViewObserver;

public class WebViewManager {
    private static WebViewManager mInstance = null;
    private final WebViewObservable mWebViewObservable = new WebViewObservable();

    private WebViewManager() {

    }

    public static WebViewManager getInstance() {
        // Synchronizing on the class object makes the null check and the creation one atomic step,
        // so concurrent first callers share a single instance.
        synchronized (WebViewManager.class) {
            if (mInstance == null) {
                mInstance = new WebViewManager();
            }

            return mInstance;
        }
    }

    public void registerWebViewObserver(WebViewObserver webViewObserver) {
        this.mWebViewObservable.registerObserver(webViewObserver);
    }

    public void unregisterWebViewObserver(WebViewObserver webViewObserver) {
        this.mWebViewObservable.unregisterObserver(webViewObserver);
    }

    public void unregisterAllWebViewObserver() {
        this.mWebViewObservable.unregisterAll();
    }

    public void notifyWebViewLoadFinished(WebView webView, String url) {
        this.mWebViewObservable.notifyWebViewLoadFinished(webView, url);
    }
}
