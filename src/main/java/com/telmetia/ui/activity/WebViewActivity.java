/*
 * Hosts one web page in a WebView and registers the activity itself with the page's script as
 * "app_interface". Through that bridge the script can navigate, open or close stacked copies of
 * this activity, pay, dial, show toasts, alerts and date pickers, and pick or capture photos.
 * Bridge calls arrive off the UI thread, so any view work is posted with runOnUiThread. A photo
 * request first stores its upload fields and mode, then shows the chooser dialog. The button
 * tapped launches the gallery or the camera, and onActivityResult either crops the image and
 * uploads it as an avatar, or shrinks it and uploads it as a picture. When a child activity opened
 * from script closes with a script string, the parent runs that string in its own page.
 */
package com.telmetia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.opensource.imagecroper.CropActivity;
import com.opensource.imagecroper.util.CropUtil;
import com.telmetia.R;
import com.telmetia.presenter.WebViewPresenter;
import com.telmetia.ui.widget.ErrorPageView;
import com.telmetia.utils.CartManager;
import com.telmetia.utils.DataManager;
import com.telmetia.utils.LogUtils;
import com.telmetia.utils.NetworkManager;
import com.telmetia.utils.PicOperation;
import com.telmetia.utils.StringUtils;
import com.telmetia.utils.Utils;
import com.telmetia.utils.WebViewManager;
import com.telmetia.view.IWebView;

import java.io.File;

/**
 * Implements IWebView so the presenter can call back into this screen. The same instance is the
 * script bridge and also the click listener for the error page and the photo chooser buttons.
 */
public class WebViewActivity extends BaseActivity implements IWebView {
    private WebView mWebView;
    private ErrorPageView mErrorPage;

    private WebViewPresenter mWebViewPresenter;

    private String mUrl;
    /**
     * The enter animation this screen was opened with; onBackPressed finishes with its opposite so
     * the exit mirrors the entry.
     */
    private int mInAnim = ANIM_NONE;

    /**
     * mPhotoKey, mPhotoUploadUrl and mPhotoIndexKey are stored by picUpload and passed unchanged
     * to uploadPic once an image has been picked or captured.
     */
    private String mPhotoKey;
    private String mPhotoUploadUrl;
    private String mPhotoIndexKey;
    /**
     * True sends the chosen image through a square crop and uploadAvatar; false shrinks it and
     * sends it to uploadPic. changeAvatar and picUpload set it on the UI thread just before
     * showing the chooser.
     */
    private boolean mPhoto4Avatar = true;
    /**
     * File handed to the camera as EXTRA_OUTPUT in onClick; the capture result is read from this
     * file, not from the returned intent.
     */
    private File mCaptureFile;
    /**
     * A fresh cache file is made for each gallery or camera result; it receives either the crop
     * output or the compressed bitmap.
     */
    private File mSavedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // The presenter gets this activity both as its context and as its IWebView callback.
        mWebViewPresenter = new WebViewPresenter(this, this);

        // Must run before the intent is read, because the url is loaded into the WebView that
        // initView looks up.
        initView();

        Intent intent = getIntent();
        if (intent != null) {
            // A page loads only when extra_url is present; the url is kept in mUrl so a tap on the
            // error page can load it again.
            if (intent.hasExtra("extra_url")) {
                mUrl = intent.getStringExtra("extra_url");
                mWebView.loadUrl(mUrl);
            }
            if (intent.hasExtra("extra_anim")) {
                mInAnim = intent.getIntExtra("extra_anim", ANIM_NONE);
            }
        }

        // Only shows the error page; a load started above has already been issued regardless.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            mErrorPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebViewPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebViewPresenter.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_OK and the script load_cart_list('1'), so a parent that
        // opened this screen with request 1000 runs that call in its own page.
        closeWebView(getOppositeAnim(mInAnim), "load_cart_list('1')");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes are 1000 for a child WebViewActivity, 1001 for a gallery pick, 1002
        // for a camera capture and 1003 for a crop.
        switch (requestCode) {
        case 1000:
            if (Activity.RESULT_OK == resultCode) {
                // The child put this string under extra_data in closeWebView(direction, jsMethod);
                // it is run here in the parent's page.
                String jsMethod = data.getStringExtra("extra_data");
                executeJsMethod(jsMethod);
            }
            break;

        case 1001:
            if (Activity.RESULT_OK == resultCode) {
                Uri uri = data.getData();
                if (uri != null) {
                    // Each result gets a newly named file in the app cache directory, so earlier
                    // uploads are not overwritten.
                    mSavedFile = new File(Utils.createImageFileName(Utils.getAppCacheDir(this)));

                    // The avatar path crops to a 600 by 600 square and waits for request 1003. The
                    // picture path reduces the image with a limit of 800, compresses it, saves it
                    // and uploads it at once.
                    if (mPhoto4Avatar) {
                        cutPhoto(uri, 600, mSavedFile);
                    } else {
                        File file = CropUtil.parseUriToFile(this, uri);
                        Bitmap bm = PicOperation.getMicroImage(file.getPath(), 800);
                        if (bm != null) {
                            bm = PicOperation.compressImage(bm);
                        }
                        if (bm != null) {
                            PicOperation.saveBitmap(bm, mSavedFile.getPath());
                        }

                        mWebViewPresenter.uploadPic(mPhotoKey, mPhotoUploadUrl, mPhotoIndexKey, mSavedFile);
                    }
                }
            }
            break;

        case 1002:
            // The camera writes to mCaptureFile instead of returning data, so the file must exist
            // before it is used.
            if (Activity.RESULT_OK == resultCode && mCaptureFile != null && mCaptureFile.exists()) {
                mSavedFile = new File(Utils.createImageFileName(Utils.getAppCacheDir(this)));

                if (mPhoto4Avatar) {
                    // The same crop or shrink-and-upload split as the gallery case, but the source
                    // is the captured file.
                    cutPhoto(Uri.fromFile(mCaptureFile), 600, mSavedFile);
                } else {
                    Bitmap bm = PicOperation.getMicroImage(mCaptureFile.getPath(), 800);
                    if (bm != null) {
                        bm = PicOperation.compressImage(bm);
                    }
                    if (bm != null) {
                        PicOperation.saveBitmap(bm, mSavedFile.getPath());
                    }

                    mWebViewPresenter.uploadPic(mPhotoKey, mPhotoUploadUrl, mPhotoIndexKey, mSavedFile);
                }
            }
            break;

        case 1003:
            if (Activity.RESULT_OK == resultCode) {
                // CropActivity returns the uri of the crop output, which is turned back into a
                // File and uploaded as the avatar; a null uri counts as a failed crop.
                Uri uri = data.getData();
                if (uri != null) {
                    File savedFile = CropUtil.parseUriToFile(this, uri);
                    mWebViewPresenter.uploadAvatar(savedFile);
                } else {
                    showShortToast(R.string.str_photo_cut_failed);
                }
            }
            break;

        default:
            break;
        }

        // Runs for every request code after the cases above, including codes this switch ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.epv_web_activity:
            // A retry only happens when the network is connected; otherwise the error page stays
            // visible.
            if (NetworkManager.getInstance().isNetworkConnected()) {
                mErrorPage.setVisibility(View.GONE);
                mWebView.loadUrl(mUrl);
            }
            break;

        case R.id.btn_photo_chooser_gallery:
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The chooser dialog is dismissed after the pick activity is launched, and the result
            // arrives as request 1001.
            startActivityForResult(pickIntent, 1001);
            mWebViewPresenter.dismissPhotoChooserDialog();
            break;

        case R.id.btn_photo_chooser_capture:
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Created before the launch so that the request 1002 result can read the same file;
            // the path is logged for tracing.
            mCaptureFile = new File(Utils.createImageFileName(Utils.getAppCacheDir(this)));
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
            LogUtils.i(TAG, mCaptureFile.getAbsolutePath());
            startActivityForResult(captureIntent, 1002);
            mWebViewPresenter.dismissPhotoChooserDialog();
            break;

        case R.id.btn_photo_chooser_cancel:
            mWebViewPresenter.dismissPhotoChooserDialog();
            break;

        default:
            break;
        }
    }

    @JavascriptInterface
    @Override
    public void load(final String url) {
        // Bridge methods run on a WebView background thread, so the load is posted to the UI
        // thread; the log line below may therefore print before the load happens.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
        LogUtils.d(TAG, "load(String url)\nurl: " + url);
    }

    @JavascriptInterface
    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
        LogUtils.d(TAG, "refresh()");
    }

    @JavascriptInterface
    @Override
    public void goBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when there is no back history, so script cannot close the screen
                // this way.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        LogUtils.d(TAG, "goBack()");
    }

    @JavascriptInterface
    @Override
    public void goForward() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        LogUtils.d(TAG, "goForward()");
    }

    @JavascriptInterface
    @Override
    public void preload(String url) {
        // Delegates entirely to BaseActivity.
        super.preload(url);
        LogUtils.d(TAG, "preload(String url)\nurl: " + url);
    }

    @JavascriptInterface
    @Override
    public void openWebView(final String url, final int direction) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                data.putString("extra_url", url);
                data.putInt("extra_anim", direction);
                // Opens a stacked copy with request 1000. direction is used both as the transition
                // and as extra_anim, so the child reverses it when it closes.
                startActivityForResult(WebViewActivity.class, 1000, data,
                        direction);
            }
        });

        LogUtils.d(TAG, "openWebView(String url, int direction)\nurl: " + url + "\ndirection: " + direction);
    }

    @JavascriptInterface
    @Override
    public void closeWebView(final int direction) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finishes without a result, so the parent's request 1000 case does not run any
                // script.
                finish(direction);
            }
        });
        LogUtils.d(TAG, "closeWebView(int direction)\ndirection: " + direction);
    }

    @JavascriptInterface
    @Override
    public void closeWebView(final int direction, final String jsMethod) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // Stored under extra_data, the key the parent reads for request 1000 before it
                // runs the string as script.
                bundle.putString("extra_data", jsMethod);
                finish(Activity.RESULT_OK, bundle, direction);
            }
        });

        LogUtils.d(TAG, "closeWebView(int direction, String jsMethod)\ndirection: " + direction + "\njsMethod:"
                + jsMethod);
    }

    @JavascriptInterface
    @Override
    public String getPlatform() {
        LogUtils.d(TAG, "getPlatform()");
        // The returned value goes straight back to the calling script; this runs on the bridge
        // thread, not the UI thread.
        return Utils.getPlatform();
    }

    @JavascriptInterface
    @Override
    public String getVersionName() {
        LogUtils.d(TAG, "getVersionName()");
        return Utils.getVersionName(this);
    }

    @JavascriptInterface
    @Override
    public void pay(final String url, final String paymentCode, final String params) {
        // An empty url is ignored without logging and without calling the presenter.
        if (!StringUtils.isEmpty(url)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebViewPresenter.pay(url, paymentCode, params);
                }
            });
            LogUtils.d(TAG, "pay(String url, String params)\nurl: " + url + "\nparams: " + params);
        }
    }

    @JavascriptInterface
    @Override
    public void phoneCall(final String number) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in. If no app can start
                // it, the exception is caught and nothing happens.
                intent.setData(Uri.parse("tel:" + number));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        LogUtils.d(TAG, "phoneCall(String number)\nnumber: " + number);
    }

    @JavascriptInterface
    @Override
    public void updateCartListAmount(final int amount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the amount to CartManager, which notifies its own listeners of the
                // change.
                CartManager.getInstance().notifyCartAmountChanged(amount);
            }
        });
        LogUtils.d(TAG, "updateCartListAmount(int amount)\namount: " + amount);
    }

    @JavascriptInterface
    @Override
    public void showToast(final String message, final int length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1 selects the short toast, anything else the long one
                if (1 == length) {
                    showShortToast(message);
                } else {
                    showLongToast(message);
                }
            }
        });
        LogUtils.d(TAG, "showToast(String message, int length)\nmessage: " + message + "\nlength:" + length);
    }

    @JavascriptInterface
    @Override
    public void showAlert(final String title, final String message, final String confirm,
            final String confirmJsMethod, final String cancel, final String cancelJsMethod) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The confirm and cancel script method names go to the presenter together with the
                // dialog texts.
                mWebViewPresenter.showAlert(title, message, confirm, confirmJsMethod, cancel, cancelJsMethod);
            }
        });
        LogUtils.d(TAG,
                "showAlert(String title, String message, String confirm, String confirmJsMethod, String cancel, String cancelJsMethod)\ntitle: "
                        + title + "\nmessage:" + message + "\nconfirm:" + confirm + "\nconfirmJsMethod:"
                        + confirmJsMethod + "\ncancel:" + cancel + "\ncancelJsMethod:" + cancelJsMethod);
    }

    @JavascriptInterface
    @Override
    public void changeAvatar(final String key) {
        // An empty key is treated as not logged in: a toast is shown and no chooser opens.
        if (StringUtils.isEmpty(key)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortToast(R.string.str_need_login);
                }
            });
            return;
        }

        // The key is stored in the presenter before the chooser is shown, ahead of any avatar
        // upload.
        mWebViewPresenter.setKey(key);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPhoto4Avatar = true;
                mWebViewPresenter.showPhotoChooserDialog(WebViewActivity.this);
            }
        });
        LogUtils.d(TAG, "changeAvatar(String key)");
    }

    @JavascriptInterface
    @Override
    public void picUpload(final String key, final String uploadUrl, final String indexKey) {
        // A null or empty key becomes an empty string; uploadUrl and indexKey are stored as given.
        mPhotoKey = StringUtils.isEmpty(key) ? "" : key;
        mPhotoUploadUrl = uploadUrl;
        mPhotoIndexKey = indexKey;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPhoto4Avatar = false;
                mWebViewPresenter.showPhotoChooserDialog(WebViewActivity.this);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void pickTime(final String jsMethod) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The presenter receives the script method name together with the date picker
                // request.
                mWebViewPresenter.showDatePickerDialog(jsMethod);
            }
        });
        LogUtils.d(TAG, "pickTime(String jsMethod)\njsMethod: " + jsMethod);
    }

    @JavascriptInterface
    @Override
    public void updateLoginKey(String key) {
        // Called directly on the bridge thread, without posting to the UI thread.
        DataManager.getInstance().updateKey(key);
    }

    @Override
    public void executeJsMethod(final String method) {
        // Does nothing for an empty method or a missing WebView. Otherwise it runs the script by
        // loading a javascript: url on the UI thread, so "load_cart_list('1')" becomes
        // "javascript:load_cart_list('1')".
        if (!StringUtils.isEmpty(method) && mWebView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "executeJsMethod: " + method);
                    mWebView.loadUrl("javascript:" + method);
                }
            });
        }
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.wv_webview_activity_web);
        settingWebView(mWebView);

        mErrorPage = (ErrorPageView) findViewById(R.id.epv_web_activity);
        // Taps on the error page go to onClick under the epv_web_activity case.
        mErrorPage.setOnClickListener(this);
    }

    /**
     * Applied both to the main view and to every popup view made in onCreateWindow, so both get
     * the same settings and the same bridge.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    private void settingWebView(WebView webView) {
        // 设置能够解析Javascript
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        // Together with the next line, this sends window.open calls from script through
        // CusWebChromeClient.onCreateWindow.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setAppCacheEnabled(true);

        // -------------- 本地存储 --------------
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // -------------------------------------

        // 注册本地方法
        webView.addJavascriptInterface(this, "app_interface");

        // The custom clients control link loading, SSL and error handling, and popup windows for
        // this view.
        webView.setWebChromeClient(new CusWebChromeClient());
        webView.setWebViewClient(new CusWebViewClient());
    }

    private void cutPhoto(Uri uri, int size, File saveFile) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
        startActivityForResult(intent, 1003);
    }

    private class CusWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 只打开商城的页面(app_interface只给商城用)，且只由这里加载一次
            if (url.startsWith(Utils.getServerUrl())) {
                // Returning true means the WebView never loads a url by itself. Urls under the
                // server prefix are loaded explicitly, while any other url, such as a link to
                // another host, does nothing.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.e(TAG,
                    "WebViewActivity----onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error)");
            // Every SSL error cancels the load; no certificate is ever accepted here.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.e(TAG, "WebViewActivity----onPageFinished(WebView view, String url)");
            // Reports each finished page, with its view and url, to WebViewManager.
            WebViewManager.getInstance().notifyWebViewLoadFinished(view, url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtils.e(
                    TAG,
                    "WebViewActivity----onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)");
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.e(
                    TAG,
                    "WebViewActivity----onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)");
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.e(
                    TAG,
                    "WebViewActivity----onReceivedError(WebView view, int errorCode, String description, String failingUrl)");
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only this older error callback shows the error page; the request-based overloads
            // above just log and defer to the default.
            mErrorPage.setVisibility(View.VISIBLE);
        }

    }

    private class CusWebChromeClient extends WebChromeClient {
        /**
         * Holds only one popup at a time; a second onCreateWindow replaces the reference without
         * closing the first popup.
         */
        private WebView mChildView = null;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            // The popup is added inside the requesting view, handed to the WebView through the
            // transport, and the message is then sent to complete the window creation.
            mChildView = new WebView(WebViewActivity.this);

            settingWebView(mChildView);

            view.addView(mChildView);

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

            transport.setWebView(mChildView);

            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Hides the popup, detaches it from its parent, destroys it and clears the field, so a
            // second close call does nothing.
            if (mChildView != null) {
                mChildView.setVisibility(View.GONE);
                ((ViewGroup) mChildView.getParent()).removeView(mChildView);
                mChildView.destroy();
                mChildView = null;
            }
        }

    }
}
