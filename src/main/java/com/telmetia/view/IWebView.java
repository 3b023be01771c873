package com.telmetia.view;

import android.webkit.JavascriptInterface;

public interface IWebView {

    void executeJsMethod(String jsMethod);

    /**
     * Bridge calls arrive on a WebView background thread, not the main thread, so implementations
     * must post UI work.
     */
    @JavascriptInterface
    void updateLoginKey(String key);

    @JavascriptInterface
    void updateCartListAmount(int amount);

    @JavascriptInterface
    void closeWebView(int result);

    @JavascriptInterface
    void changeAvatar(String url);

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
    void pay(String paymentId, String orderId, String payType);

    @JavascriptInterface
    void load(String url);

    @JavascriptInterface
    void showAlert(String title, String message, String confirmButton, String cancelButton, String yesFuncName, String noFuncName);

    @JavascriptInterface
    void showToast(String message, int duration);

    @JavascriptInterface
    void preload(String url);

    @JavascriptInterface
    void phoneCall(String phone);

    @JavascriptInterface
    void pickTime(String callback);

    @JavascriptInterface
    void picUpload(String type, String url, String callback);

    @JavascriptInterface
    void closeWebView(int resultCode, String resultData);

    @JavascriptInterface
    void openWebView(String url, int isObBackRefresh);
}
