package com.telmetia.observer;

import android.webkit.WebView;

/**
 * WebView加载观察者接口<br/>
 */
public interface WebViewObserver {

    /**
     * WebView加载完成时回调
     *
     * @param view
     * @param url
     */
    void onWebViewLoadFinished(WebView view, String url);
}
