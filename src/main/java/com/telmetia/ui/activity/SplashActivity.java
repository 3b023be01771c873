/*
 * Holds the splash screen until two events have both happened: SPLASH_TIME has passed, and
 * WebViewManager reports that the home page finished loading. Each event sets its own flag and
 * finishes only if the other flag is already set, so whichever comes later closes the screen.
 */
package com.telmetia.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.telmetia.R;
import com.telmetia.observer.WebViewObserver;
import com.telmetia.utils.Utils;
import com.telmetia.utils.WebViewManager;

public class SplashActivity extends BaseActivity {

    /**
     * Minimum display time in milliseconds. If the home page loads at 1200 ms the screen closes at
     * 3000 ms; if it loads at 5000 ms the screen closes then.
     */
    private static final int SPLASH_TIME = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mTimeOut = false;
    private boolean mHomeLoadFinished = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTimeOut = true;
                if (mHomeLoadFinished) {
                    finish(ANIM_RIGHT_IN_LEFT_OUT);
                }
            }
        }, SPLASH_TIME);

        WebViewManager.getInstance().registerWebViewObserver(mWebViewObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewManager.getInstance().unregisterWebViewObserver(mWebViewObserver);
    }

    @Override
    public void onBackPressed() {
        // 不响应后退键
    }

    private WebViewObserver mWebViewObserver = new WebViewObserver() {

        @Override
        public void onWebViewLoadFinished(WebView webView, String url) {
            // Only a load of the exact home page URL counts; loads of any other URL are ignored.
            if ((Utils.getServerUrl() + "/wap/index.html").equals(url)) {
                mHomeLoadFinished = true;
                if (mTimeOut) {
                    finish(ANIM_RIGHT_IN_LEFT_OUT);
                }
            }
        }

    };

}
