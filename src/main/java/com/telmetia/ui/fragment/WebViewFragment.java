/*
 * Hosts a WebView for the app's web pages and exposes this fragment to page JavaScript as
 * app_interface. Through it pages can navigate, open and close child WebViewActivity screens, pay,
 * dial, show toasts, alerts and date pickers, and upload photos. WebView invokes bridge methods on
 * its own background thread, so each method that touches UI posts its work with runOnUiThread.
 * Native results go back to the page through executeJsMethod, which loads a javascript: URL. Photo
 * flows share state across calls: changeAvatar or picUpload sets mPhoto4Avatar and the upload
 * fields, the chooser starts the gallery or the camera, and onActivityResult either crops the
 * image for the avatar or scales it and uploads it.
 */
package com.telmetia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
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
import android.widget.DatePicker;

import com.opensource.imagecroper.CropActivity;
import com.opensource.imagecroper.util.CropUtil;
import com.telmetia.R;
import com.telmetia.presenter.WebViewPresenter;
import com.telmetia.ui.activity.MainActivity;
import com.telmetia.ui.activity.MsgCenterActivity;
import com.telmetia.ui.activity.WebViewActivity;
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
import java.util.Calendar;
import java.util.Locale;

public class WebViewFragment extends BaseFragment implements IWebView {
    /**
     * Inflated once and then kept, so the WebView and its loaded page survive each
     * onDestroyView/onCreateView cycle.
     */
    private View mContentView = null;
    private WebView mWebView;
    private ErrorPageView mErrorPage;
    private WebViewPresenter mWebViewPresenter;

    /**
     * Start URL from the "extra_url" argument; it is also reloaded on retry and compared in
     * onPageFinished to choose a page-specific load script.
     */
    private String mUrl;
    /**
     * Cleared before the first load in initView and set to true whenever a page finishes.
     */
    private boolean mPageFinished = false;
    /**
     * Target that the camera writes to, created when the capture button is tapped; case 1002 goes
     * on only if this file exists afterwards.
     */
    private File mCaptureFile;
    /**
     * Cache-directory file that receives the cropped avatar or the scaled and compressed upload
     * image.
     */
    private File mSavedFile;
    /**
     * true sends a picked or captured photo through the square crop and the avatar upload; false
     * scales it and uploads it with mPhotoKey, mPhotoUploadUrl and mPhotoIndexKey. It is set on
     * the UI thread by changeAvatar or picUpload just before the chooser opens.
     */
    private boolean mPhoto4Avatar = true;
    private String mPhotoKey;
    private String mPhotoUploadUrl;
    private String mPhotoIndexKey;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets the host activity and this fragment as its IWebView, so it can call
        // executeJsMethod and other view methods back.
        mWebViewPresenter = new WebViewPresenter(getActivity(), this);
        Bundle bundle = getArguments();
        // Without this argument mUrl stays null and initView skips the first load.
        if (bundle != null && bundle.containsKey("extra_url"))
            mUrl = bundle.getString("extra_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and configures only on the first call; later calls reuse the same view and
        // WebView.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_webview, container, false);
            initView(mContentView);
        }
        // The cached view may still be a child of this container from an earlier attach, and a
        // View can have only one parent, so it is removed before being returned.
        if (null != container)
            container.removeView(mContentView);

        // If the error page is still showing and the network is back, the start URL is reloaded
        // and the error page hidden.
        if (NetworkManager.getInstance().isNetworkConnected() && mErrorPage.getVisibility() == View.VISIBLE) {
            mWebView.loadUrl(mUrl);
            mErrorPage.setVisibility(View.GONE);
        }

        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebViewPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebViewPresenter.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1000 is a child WebViewActivity started by openWebView, 1001 a gallery
        // pick, 1002 a camera capture and 1003 the crop started by cutPhoto.
        switch (requestCode) {
            case 1000:
                if (Activity.RESULT_OK == resultCode) {
                    // The child screen's closeWebView(direction, jsMethod) puts its script under
                    // "extra_data", and the script runs here in this page.
                    String jsMethod = data.getStringExtra("extra_data");
                    executeJsMethod(jsMethod);
                }
                break;
            case 1001:
                if (Activity.RESULT_OK == resultCode) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The output File is built from Utils.createImageFileName inside the app
                        // cache directory.
                        mSavedFile = new File(Utils.createImageFileName(Utils.getAppCacheDir(getActivity())));
                        if (mPhoto4Avatar) {
                            // The 600 becomes the crop's outputX and outputY, which gives a 600 by
                            // 600 square.
                            cutPhoto(uri, 600, mSavedFile);
                        } else {
                            // The gallery Uri is turned into a File because PicOperation works on
                            // file paths.
                            File file = CropUtil.parseUriToFile(getActivity(), uri);
                            Bitmap bm = PicOperation.getMicroImage(file.getPath(), 800);
                            // Compression and saving run only while a non-null bitmap exists.
                            if (bm != null)
                                bm = PicOperation.compressImage(bm);
                            if (bm != null)
                                PicOperation.saveBitmap(bm, mSavedFile.getPath());
                            mWebViewPresenter.uploadPic(mPhotoKey, mPhotoUploadUrl, mPhotoIndexKey, mSavedFile);
                        }
                    }
                }
                break;
            case 1002:
                // data is not read here, because the camera wrote to mCaptureFile, which was
                // passed as EXTRA_OUTPUT; success is judged by that file existing.
                if (Activity.RESULT_OK == resultCode && mCaptureFile != null && mCaptureFile.exists()) {
                    mSavedFile = new File(Utils.createImageFileName(Utils.getAppCacheDir(getActivity())));
                    if (mPhoto4Avatar) {
                        cutPhoto(Uri.fromFile(mCaptureFile), 600, mSavedFile);
                    } else {
                        Bitmap bm = PicOperation.getMicroImage(mCaptureFile.getPath(), 800);
                        if (bm != null)
                            bm = PicOperation.compressImage(bm);
                        if (bm != null)
                            PicOperation.saveBitmap(bm, mSavedFile.getPath());
                        mWebViewPresenter.uploadPic(mPhotoKey, mPhotoUploadUrl, mPhotoIndexKey, mSavedFile);
                    }
                }
                break;
            case 1003:
                if (Activity.RESULT_OK == resultCode) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The crop activity returns the Uri of its output, which is turned back
                        // into a File and uploaded as the avatar; a null Uri shows the crop-failed
                        // toast instead.
                        File savedFile = CropUtil.parseUriToFile(getActivity(), uri);
                        mWebViewPresenter.uploadAvatar(savedFile);
                    } else {
                        showShortToast(R.string.str_photo_cut_failed);
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the error page retries the start URL, but only while the network is
            // connected.
            case R.id.epv_web_fragment:
                if (null != mWebView && NetworkManager.getInstance().isNetworkConnected()) {
                    mErrorPage.setVisibility(View.GONE);
                    mWebView.loadUrl(mUrl);
                }
                break;
            case R.id.btn_photo_chooser_gallery:
                // Picks an image from external media; the result comes back as request 1001.
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, 1001);
                mWebViewPresenter.dismissPhotoChooserDialog();
                break;
            case R.id.btn_photo_chooser_capture:
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Makes the file first so its Uri can go in EXTRA_OUTPUT and case 1002 can find
                // the full-size image there.
                mCaptureFile = new File(Utils.createImageFileName(Utils.getAppCacheDir(getActivity())));
                capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCaptureFile));
                LogUtils.i(TAG, mCaptureFile.getAbsolutePath());
                startActivityForResult(capture, 1002);
                mWebViewPresenter.dismissPhotoChooserDialog();
                break;
            // Has no break of its own; it runs on into default's break.
            case R.id.btn_photo_chooser_cancel:
                mWebViewPresenter.dismissPhotoChooserDialog();
            default:
                break;
        }
    }

    /**
     * 加载页面时使用新的url
     *
     * @param url 新的url地址
     */
    @Override
    @JavascriptInterface
    public void load(final String url) {
        // WebView must be driven from the UI thread, while bridge calls arrive on WebView's
        // JavaScript thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl(url);
            }
        });

        LogUtils.d(TAG, "load(String url)\n" + "url: " + url);
    }

    /**
     * 重新加载页面
     */
    @Override
    @JavascriptInterface
    public void refresh() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.reload();
            }
        });

        LogUtils.d(TAG, "refresh()");
    }

    /**
     * 返回上一页面
     */
    @Override
    @JavascriptInterface
    public void goBack() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView.canGoBack())
                    mWebView.goBack();
            }
        });

        LogUtils.d(TAG, "goBack()");
    }

    /**
     * 返回下一页面
     */
    @Override
    @JavascriptInterface
    public void goForward() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView.canGoForward())
                    mWebView.goForward();
            }
        });

        LogUtils.d(TAG, "goForward()");
    }

    /**
     * 预加载下一页面
     *
     * @param url 页面url
     */
    @Override
    @JavascriptInterface
    public void preload(String url) {
        // Only delegates to BaseFragment.preload and logs the call.
        super.preload(url);
        LogUtils.d(TAG, "preload(String url)\n" + "url: " + url);
    }

    /**
     * 打开h5页面
     *
     * @param url       页面url
     * @param direction 出现方向
     */
    @Override
    @JavascriptInterface
    public void openWebView(final String url, final int direction) {
        // Posted to the UI thread because starting an activity from the JS thread is not allowed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("extra_url", url);
                bundle.putInt("extra_anim", direction);
                // Request code 1000 makes a script returned on close run in this page; direction
                // chooses the animation and is also passed on as "extra_anim".
                startActivityForResult(WebViewActivity.class, 1000, bundle, direction);
            }
        });
        LogUtils.d(TAG, "openWebView(String url, int direction)\n" + "url: " + url + "\n" + "direction: " + direction);
    }

    /**
     * 关闭当前页面
     *
     * @param direction 退出方向
     */
    @Override
    @JavascriptInterface
    public void closeWebView(final int direction) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish(direction);
            }
        });
        LogUtils.d(TAG, "closeWebView(int direction)\n" + "direction: " + direction);
    }

    /**
     * 关闭当前页面
     *
     * @param direction 退出方向
     * @param jsMethod  返回上一页面后执行的js方法
     */
    @Override
    @JavascriptInterface
    public void closeWebView(final int direction, final String jsMethod) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("extra_data", jsMethod);
                // Returns RESULT_OK with the script under "extra_data", which is the key the
                // parent's case 1000 reads.
                finish(Activity.RESULT_OK, bundle, direction);
            }
        });
        LogUtils.d(TAG, "closeWebView(int direction, String jsMethod)\n" + "direction: " + direction + "\n" + "jsMethod:" + jsMethod);
    }

    /**
     * 获取平台信息
     *
     * @return 平台信息
     */
    @Override
    @JavascriptInterface
    public String getPlatform() {
        LogUtils.d(TAG, "getPlatform()");
        // Answered straight from the bridge thread, since no UI work is involved.
        return Utils.getPlatform();
    }

    /**
     * 获取客户端版本号
     *
     * @return 版本号
     */
    @Override
    @JavascriptInterface
    public String getVersionName() {
        LogUtils.d(TAG, "getVersionName()");
        return Utils.getVersionName(getActivity());
    }

    /**
     * 调用第三方支付平台支付
     *
     * @param url         支付url地址
     * @param paymentCode 第三方支付方式
     * @param params      支付参数
     */
    @Override
    @JavascriptInterface
    public void pay(final String url, final String paymentCode, final String params) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Payment handling is left to the presenter, run on the UI thread.
                mWebViewPresenter.pay(url, paymentCode, params);
            }
        });
        LogUtils.d(TAG, "pay(String url, String params)\n" + "url: " + url + "\n" + "params: " + params);
    }

    /**
     * 调用拨号功能
     *
     * @param number 电话号码
     */
    @Override
    @JavascriptInterface
    public void phoneCall(final String number) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; any failure to
                // start it, such as no dialer app, is ignored.
                intent.setData(Uri.parse("tel:" + number));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        LogUtils.d(TAG, "phoneCall(String number)\n" + "number: " + number);
    }

    /**
     * 更新购物车数量
     *
     * @param amount 新的购物车数量
     */
    @Override
    @JavascriptInterface
    public void updateCartListAmount(final int amount) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cart listeners are notified on the UI thread so they can update views.
                CartManager.getInstance().notifyCartAmountChanged(amount);
            }
        });

        LogUtils.d(TAG, "updateCartListAmount(int amount)\n" + "amount: " + amount);
    }

    /**
     * 显示Toast
     *
     * @param message 提示信息
     * @param length  提示时间: 1、短时间; 其他、长时间
     */
    @Override
    @JavascriptInterface
    public void showToast(final String message, final int length) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only 1 gives a short toast; 0, 2 or any other value gives a long one.
                if (1 == length) {
                    WebViewFragment.this.showShortToast(message);
                } else {
                    WebViewFragment.this.showLongToast(message);
                }
            }
        });

        LogUtils.d(TAG, "showToast(String message, int length)\n" + "message: " + message + "\n" + "length:" + length);
    }

    /**
     * 显示警告对话框
     *
     * @param title           标题
     * @param message         内容
     * @param confirm         确定按钮上的文字
     * @param confirmJsMethod 点击确定按钮后，执行的js方法
     * @param cancel          取消按钮上的文字
     * @param cancelJsMethod  点击取消按钮后，执行的js方法
     */
    @Override
    @JavascriptInterface
    public void showAlert(final String title, final String message, final String confirm, final String confirmJsMethod, final String cancel, final String cancelJsMethod) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The presenter builds the dialog and runs confirmJsMethod or cancelJsMethod
                // through executeJsMethod when a button is pressed.
                mWebViewPresenter.showAlert(title, message, confirm, confirmJsMethod, cancel, cancelJsMethod);
            }
        });

        LogUtils.d(TAG, "showAlert(String title, String message, String confirm, String confirmJsMethod, String cancel, String cancelJsMethod)\n"
                + "title: " + title + "\n"
                + "message:" + message + "\n"
                + "confirm:" + confirm + "\n"
                + "confirmJsMethod:" + confirmJsMethod + "\n"
                + "cancel:" + cancel + "\n"
                + "cancelJsMethod:" + cancelJsMethod);
    }

    /**
     * 修改头像
     */
    @Override
    @JavascriptInterface
    public void changeAvatar(String key) {
        // An empty key is treated as not logged in, so only a toast is shown and no chooser opens.
        if (StringUtils.isEmpty(key)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortToast(R.string.str_need_login);
                }
            });
            return;
        }

        // The key is kept on the presenter for the later avatar upload in case 1003.
        mWebViewPresenter.setKey(key);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set in the same UI-thread step that opens the chooser, so the flag is in place
                // before its onActivityResult arrives.
                mPhoto4Avatar = true;
                mWebViewPresenter.showPhotoChooserDialog(WebViewFragment.this);
            }
        });

        LogUtils.d(TAG, "changeAvatar(String key)\n" + "key: " + key);
    }

    @Override
    @JavascriptInterface
    public void picUpload(String key, String uploadUrl, String indexKey) {
        // A null or empty key is stored as "". All three values stay in fields until the photo
        // comes back in onActivityResult.
        mPhotoKey = StringUtils.isEmpty(key) ? "" : key;
        mPhotoUploadUrl = uploadUrl;
        mPhotoIndexKey = indexKey;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPhoto4Avatar = false;
                mWebViewPresenter.showPhotoChooserDialog(WebViewFragment.this);
            }
        });
    }

    /**
     * 选择日期
     */
    @Override
    @JavascriptInterface
    public void pickTime(final String jsMethod) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog must be built on the UI thread; jsMethod decides how the chosen date
                // is returned.
                showDatePickerDialog(jsMethod);
            }
        });

        LogUtils.d(TAG, "pickTime(String jsMethod)\n" + "jsMethod: " + jsMethod);
    }

    /**
     * 更新登录key
     *
     * @param key 新的登录key
     */
    @Override
    @JavascriptInterface
    public void updateLoginKey(String key) {
        // Runs directly on the bridge thread and only hands the key to DataManager.
        DataManager.getInstance().updateKey(key);
    }

    /**
     * 切换底部导航tab
     *
     * @param index   切换到哪个tab
     * @param refresh 是否刷新
     * @return 是否切换成功
     */
    @JavascriptInterface
    public boolean switchTab(int index, boolean refresh) {
        // Not part of IWebView. It returns false when the host is any activity other than
        // MainActivity, and otherwise returns MainActivity's own result.
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).switchTab(index, refresh);
        }
        return false;
    }

    @Override
    public void executeJsMethod(final String method) {
        // Does nothing for an empty script or before the WebView exists; posted to the UI thread
        // because callers include the bridge thread.
        if (!StringUtils.isEmpty(method) && mWebView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "executeJsMethod: " + method);
                    // Loading a javascript: URL runs the snippet in the current page, for example
                    // "load_cart_list()".
                    mWebView.loadUrl("javascript:" + method);
                }
            });
        }
    }

    private void initView(View contentView) {
        mWebView = (WebView) contentView.findViewById(R.id.wv_webview_fragment_web);
        settingWebView(mWebView);

        mErrorPage = (ErrorPageView) contentView.findViewById(R.id.epv_web_fragment);
        mErrorPage.setOnClickListener(this);

        // The load starts even when offline; in that case the error page is then shown over the
        // WebView.
        if (!StringUtils.isEmpty(mUrl)) {
            mPageFinished = false;
            mWebView.loadUrl(mUrl);
        }
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            mErrorPage.setVisibility(View.VISIBLE);
        }

        // A fixed button in the layout opens the message center with a right-in, left-out
        // animation.
        contentView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment.this.startActivity(MsgCenterActivity.class, ANIM_RIGHT_IN_LEFT_OUT);
            }
        });
    }

    /**
     * Also applied to popup windows in onCreateWindow, so child windows get the same settings and
     * the same app_interface bridge.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void settingWebView(WebView webView) {
        // 启用支持Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);// 用于设置webview放大
        webView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
        // Multiple windows together with automatic window.open make WebView ask
        // CusWebChromeClient.onCreateWindow for new windows.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached resources are used even when expired; the network is used only on a cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        webView.getSettings().setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setAppCacheEnabled(true);// 启用或禁用缓存
        webView.getSettings().setDomStorageEnabled(true);// Dom Storage 中的存储功能
        webView.getSettings().setDatabaseEnabled(true);// Database storage API 是否可用

        // 设置WebView属性，能够执行Javascript脚本
        webView.addJavascriptInterface(this, "app_interface");// 设置js调用Android

        // Page scripts reach the bridge methods registered above as window.app_interface.
        webView.setWebChromeClient(new CusWebChromeClient());// 启用当页面中有多个网页出现时
        webView.setWebViewClient(new CusWebViewClient());
    }

    /**
     * Launches CropActivity for a 1:1 crop scaled to size by size, for example 600 gives 600 by
     * 600 as a PNG written to saveFile. The result arrives as request 1003.
     */
    private void cutPhoto(Uri uri, int size, File saveFile) {
        Intent intent = new Intent(getActivity(), CropActivity.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
        startActivityForResult(intent, 1003);
    }

    /**
     * Limits navigation to the app's server, refuses SSL errors, runs page-specific scripts after
     * load and shows the error page on load failures.
     */
    private class CusWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 只打开商城的页面(app_interface只给商城用)，且只由这里加载一次
            if (url.startsWith(Utils.getServerUrl()))
                view.loadUrl(url);
            // Always returning true means WebView never follows a link by itself. Links under
            // Utils.getServerUrl() are loaded here through loadUrl, and any other URL is ignored.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.e(TAG, "WebFragment----onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error)");
            // Cancelling aborts the load of the resource that had the certificate error.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.e(TAG, "WebFragment----onPageFinished(WebView view, String url)");
            mPageFinished = true;
            // Compares the fragment's start URL mUrl, not the finished url, so the cart or member
            // script runs after every page load in a fragment that was opened on that page.
            if ((Utils.getServerUrl() + "/wap/tmpl/cart_list.html").equals(mUrl)) {
                executeJsMethod("load_cart_list()");
            } else if ((Utils.getServerUrl() + "/wap/tmpl/member/member.html").equals(mUrl)) {
                executeJsMethod("load_member_info()");
            }
            // Lets other listeners registered with WebViewManager know this view finished loading
            // url.
            WebViewManager.getInstance().notifyWebViewLoadFinished(view, url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtils.e(TAG, "WebFragment----onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)");
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.e(TAG, "WebFragment----onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)");
            // The base implementation passes main-frame errors on to the deprecated overload
            // below, which shows the error page.
            super.onReceivedError(view, request, error);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.e(TAG, "WebFragment----onReceivedError(WebView view, int errorCode, String description, String failingUrl)");
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the error page over the WebView; tapping it retries through onClick.
            mErrorPage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only the most recently created popup is kept in mChildView, so a second onCreateWindow
     * replaces the reference to the first.
     */
    private class CusWebChromeClient extends WebChromeClient {
        private WebView mChildView = null;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The popup is a new WebView set up like the main one and added as a child of the view
            // that asked for it.
            mChildView = new WebView(getActivity());
            settingWebView(mChildView);
            view.addView(mChildView);
            // Handing the new view back through WebViewTransport and sending resultMsg completes
            // the window.open; returning true reports that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mChildView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Detaches and destroys the tracked popup, then clears it so a repeated close does
            // nothing.
            if (mChildView != null) {
                mChildView.setVisibility(View.GONE);
                ((ViewGroup) mChildView.getParent()).removeView(mChildView);
                mChildView.destroy();
                mChildView = null;
            }
        }

    }

    /**
     * The picker opens on today's date from the default Calendar.
     */
    private void showDatePickerDialog(final String jsMethod) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, so one is added. Fields are not zero-padded, so
                // month 3 and day 7 come out as "-3-7".
                String date = String.format(Locale.getDefault(), "%1$d-%2$d-%3$d", year, monthOfYear + 1, dayOfMonth);
                if (StringUtils.isEmpty(jsMethod)) {
                    executeJsMethod(String.format(Locale.getDefault(), "set_birthday('%1$s')", date));
                } else {
                    // The page's jsMethod is used as the format pattern with the date as its first
                    // argument, so it needs a placeholder such as %s or %1$s to receive the date;
                    // an empty jsMethod falls back to set_birthday.
                    executeJsMethod(String.format(Locale.getDefault(), jsMethod, date));
                }
                LogUtils.e(TAG, "Date---" + date);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
