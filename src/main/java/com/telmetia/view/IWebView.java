/*
 * Bridge between a page's JavaScript and the hosting screen: on Android only the
 * @JavascriptInterface methods are callable from script once an implementation is added with
 * addJavascriptInterface, while executeJsMethod runs the other way, from native code into the
 * page.
 */
package com.telmetia.view;

import android.webkit.JavascriptInterface;

public interface IWebView {

    /**
     * Not annotated, so page script cannot reach it; native code uses it to call into the page.
     */
    void executeJsMethod(String jsMethod);

    @JavascriptInterface
    void updateLoginKey(String key);

    @JavascriptInterface
    void updateCartListAmount(int amount);

    @JavascriptInterface
    void closeWebView(int direction);

    @JavascriptInterface
    void changeAvatar(String key);

    @JavascriptInterface
    void goBack();

    @JavascriptInterface
    void goForward();

    @JavascriptInterface
    String getVersionName();

    @JavascriptInterface
    String getPlatform();

    @JavascriptInterface
    void refresh();

    @JavascriptInterface
    void pay(String url, String paymentCode, String params);

    @JavascriptInterface
    void load(String url);

    @JavascriptInterface
    void showAlert(String title, String message, String confirm, String confirmJsMethod, String cancel, String cancelJsMethod);

    @JavascriptInterface
    void showToast(String message, int length);

    @JavascriptInterface
    void preload(String url);

    @JavascriptInterface
    void phoneCall(String number);

    @JavascriptInterface
    void pickTime(String jsMethod);

    @JavascriptInterface
    void picUpload(String key, String uploadUrl, String indexKey);

    @JavascriptInterface
    void closeWebView(int direction, String jsMethod);

    @JavascriptInterface
    void openWebView(String url, int direction);
}
