/*
 * Broadcasts a WebView's finished page load, with the view and URL, to every registered observer,
 * last-registered first.
 */
package com.telmetia.observer;

import android.database.Observable;
import android.webkit.WebView;

/**
 * WebView加载被观察者<br/>
 */
public class WebViewObservable extends Observable<WebViewObserver> {

    public void notifyWebViewLoadFinished(WebView view, String url) {

        synchronized (mObservers) {
            // Reverse order keeps the loop valid if an observer unregisters itself during its
            // callback.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onWebViewLoadFinished(view, url);
            }
        }
    }
}
