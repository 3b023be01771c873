/*
 * Base activity that subclasses extend to get transition-aware navigation, toasts, a single
 * tracked loading dialog and assorted helpers. Each start or finish helper makes the platform call
 * first, then passes an ANIM_ code to the private overridePendingTransition(int), which turns it
 * into a pair of enter and exit animation resources. getOppositeAnim returns the mirrored code, so
 * a screen opened with one animation can be closed with the reverse. The loading dialog helpers
 * share mLoadingDialog: each show replaces it after cancelling a visible one, and
 * cancelLoadingDialog dismisses and clears it.
 */
package com.telmetia.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.telmetia.R;
import com.telmetia.ui.widget.LoadingDialog;
import com.telmetia.utils.StringUtils;

import java.util.List;

/**
 * Activity基类<br/>
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Simple name of the runtime subclass, so log tags name the concrete screen rather than
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Transition codes for the navigation helpers. Names read as the enter direction then the exit
     * direction, with NONE meaning the no-motion animation. They are final with constant
     * initializers, so switch labels may use them even though they are instance fields; 0 means no
     * override.
     */
    public final int ANIM_NONE = 0;
    public final int ANIM_RIGHT_IN_LEFT_OUT = 1;
    public final int ANIM_LEFT_IN_RIGHT_OUT = 2;
    public final int ANIM_TOP_IN_BOTTOM_OUT = 3;
    public final int ANIM_BOTTOM_IN_TOP_OUT = 4;
    public final int ANIM_RIGHT_IN_NONE_OUT = 5;
    public final int ANIM_LEFT_IN_NONE_OUT = 6;
    public final int ANIM_TOP_IN_NONE_OUT = 7;
    public final int ANIM_BOTTOM_IN_NONE_OUT = 8;
    public final int ANIM_NONE_IN_RIGHT_OUT = 9;
    public final int ANIM_NONE_IN_LEFT_OUT = 10;
    public final int ANIM_NONE_IN_TOP_OUT = 11;
    public final int ANIM_NONE_IN_BOTTOM_OUT = 12;

    /**
     * The one loading dialog this activity tracks; null before any has been shown and after
     * cancelLoadingDialog.
     */
    protected LoadingDialog mLoadingDialog;

    /**
     * 根据过渡动画获取与之相反的过渡动画
     *
     * @param anim 传入的过渡动画类型
     * @return
     */
    public int getOppositeAnim(int anim) {

        // Codes with no case, including ANIM_NONE and unknown values, map to ANIM_NONE.
        int oppositeAnim = ANIM_NONE;

        switch (anim) {

            // Each code swaps with its mirror, so applying this twice returns the input. For
            // example, ANIM_RIGHT_IN_LEFT_OUT (1) gives 2 and 2 gives 1, and
            // ANIM_RIGHT_IN_NONE_OUT (5) pairs with ANIM_NONE_IN_RIGHT_OUT (9).
            case ANIM_RIGHT_IN_LEFT_OUT:
                oppositeAnim = ANIM_LEFT_IN_RIGHT_OUT;
                break;

            case ANIM_LEFT_IN_RIGHT_OUT:
                oppositeAnim = ANIM_RIGHT_IN_LEFT_OUT;
                break;

            case ANIM_TOP_IN_BOTTOM_OUT:
                oppositeAnim = ANIM_BOTTOM_IN_TOP_OUT;
                break;

            case ANIM_BOTTOM_IN_TOP_OUT:
                oppositeAnim = ANIM_TOP_IN_BOTTOM_OUT;
                break;

            case ANIM_RIGHT_IN_NONE_OUT:
                oppositeAnim = ANIM_NONE_IN_RIGHT_OUT;
                break;

            case ANIM_LEFT_IN_NONE_OUT:
                oppositeAnim = ANIM_NONE_IN_LEFT_OUT;
                break;

            case ANIM_TOP_IN_NONE_OUT:
                oppositeAnim = ANIM_NONE_IN_TOP_OUT;
                break;

            case ANIM_BOTTOM_IN_NONE_OUT:
                oppositeAnim = ANIM_NONE_IN_BOTTOM_OUT;
                break;

            case ANIM_NONE_IN_RIGHT_OUT:
                oppositeAnim = ANIM_RIGHT_IN_NONE_OUT;
                break;

            case ANIM_NONE_IN_LEFT_OUT:
                oppositeAnim = ANIM_LEFT_IN_NONE_OUT;
                break;

            case ANIM_NONE_IN_TOP_OUT:
                oppositeAnim = ANIM_TOP_IN_NONE_OUT;
                break;

            case ANIM_NONE_IN_BOTTOM_OUT:
                oppositeAnim = ANIM_BOTTOM_IN_NONE_OUT;
                break;
        }

        return oppositeAnim;
    }

    /**
     * 跳转到指定Activity
     *
     * @param clazz   将要跳转的Activity类
     * @param animNum 过渡动画类型
     */
    public void startActivity(Class<? extends Activity> clazz, int animNum) {

        Intent intent = new Intent(BaseActivity.this, clazz);
        startActivity(intent);
        // The override must come right after startActivity to apply to this transition; code 0 or
        // an unknown code leaves the system default.
        overridePendingTransition(animNum);
    }

    /**
     * 跳转到指定Activity
     *
     * @param clazz   将要跳转的Activity类
     * @param data    需要传递的额外数据
     * @param animNum 过渡动画类型
     */
    public void startActivity(Class<? extends Activity> clazz, Bundle data, int animNum) {

        Intent intent = new Intent(BaseActivity.this, clazz);
        intent.putExtras(data);
        startActivity(intent);
        overridePendingTransition(animNum);
    }

    /**
     * 跳转到指定Activity,并期待开启的Activity能够返回结果
     *
     * @param clazz       将要跳转的Activity类
     * @param requestCode 请求码
     * @param animNum     过渡动画类型
     */
    public void startActivityForResult(Class<? extends Activity> clazz, int requestCode, int animNum) {

        Intent intent = new Intent(BaseActivity.this, clazz);
        // requestCode is handed back to this activity's onActivityResult when the started activity
        // finishes.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(animNum);
    }

    /**
     * 跳转到指定Activity,并期待开启的Activity能够返回结果
     *
     * @param clazz       将要跳转的Activity类
     * @param requestCode 请求码
     * @param data        需要传递的额外数据
     * @param animNum     过渡动画类型
     */
    public void startActivityForResult(Class<? extends Activity> clazz, int requestCode, Bundle data, int animNum) {

        Intent intent = new Intent(BaseActivity.this, clazz);
        intent.putExtras(data);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(animNum);
    }

    /**
     * 关闭Activity
     */
    public void finish(int animNum) {

        // finish runs first because the platform applies a pending transition override to the
        // transition that the preceding finish call triggers.
        finish();
        overridePendingTransition(animNum);
    }

    /**
     * 关闭Activity，并返回结果
     *
     * @param resultCode
     * @param data
     * @param animNum
     */
    public void finish(int resultCode, Bundle data, int animNum) {

        // A fresh Intent is always sent, so the caller receives non-null result data even when
        // data is null or empty.
        Intent intent = new Intent();
        if (data != null && !data.isEmpty()) {
            intent.putExtras(data);
        }

        // The result has to be set before finish so that it is delivered when this activity
        // closes.
        setResult(resultCode, intent);
        finish(animNum);
    }

    /**
     * Empty by default; subclasses override it to react to clicks by view ID.
     */
    @Override
    public void onClick(View v) {

    }

    protected void showShortToast(CharSequence tip) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(int tipTextResId) {
        Toast.makeText(this, tipTextResId, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(CharSequence tip) {
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }

    protected void showLongToast(int tipTextResId) {
        Toast.makeText(this, tipTextResId, Toast.LENGTH_LONG).show();
    }

    public void showLoadingDialog(String message) {

        // A dialog that is still visible is cancelled before the field is replaced, so it isn't
        // left on screen untracked.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }

        mLoadingDialog = LoadingDialog.showLoadingDialog(this, message);
    }

    public void showLoadingDialog(int message) {

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }

        // 0 stands for no message and passes null text; any other value is read as a string
        // resource ID.
        if (message == 0) {
            mLoadingDialog = LoadingDialog.showLoadingDialog(BaseActivity.this, null);
        } else {
            mLoadingDialog = LoadingDialog.showLoadingDialog(BaseActivity.this, getString(message));
        }
    }

    public void showLoadingDialog(String message, boolean cancelable, DialogInterface.OnCancelListener listener) {

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }

        mLoadingDialog = LoadingDialog.showLoadingDialog(BaseActivity.this, message, cancelable, false, listener);
    }

    public void showLoadingDialog(int message, boolean cancelable, DialogInterface.OnCancelListener listener) {

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }

        if (message == 0) {
            mLoadingDialog = LoadingDialog.showLoadingDialog(BaseActivity.this, null, cancelable, false, listener);
        } else {
            mLoadingDialog = LoadingDialog.showLoadingDialog(BaseActivity.this, getString(message), cancelable, false, listener);
        }
    }

    public void cancelLoadingDialog() {

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // Only a showing dialog is dismissed, but the field is cleared either way, so the next
        // show call starts fresh.
        mLoadingDialog = null;
    }

    /**
     * 判断应用是否在前台运行
     *
     * @return
     */
    public boolean isAppOnForeground() {

        // Looks for a running process whose name exactly equals the package name and whose
        // importance is foreground. Processes with other names don't count, and a null list from
        // the system yields false.
        boolean isOnForeground = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses == null) {
            return isOnForeground;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
                break;
            }
        }

        return isOnForeground;
    }

    /**
     * 隐藏输入框
     *
     * @param inputView 输入框
     */
    protected void hideSoftInputFromWindow(View inputView) {
        // A null view is ignored; the keyboard is hidden only when the input method manager
        // reports itself active, using the view's window token and no flags.
        if (inputView != null) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 获取指定的可绘制对象
     */
    protected Drawable getResourceDrawable(int resourceId) {

        Drawable drawable = null;

        // Below API 22 the single-argument getDrawable is used. From 22 on, the overload taking a
        // theme is called with a null theme, and a NoSuchMethodError falls back to the older call.
        if (Build.VERSION.SDK_INT < 22)
            drawable = getResources().getDrawable(resourceId);
        else {
            try {
                drawable = getResources().getDrawable(resourceId, null);
            } catch (NoSuchMethodError e) {
                drawable = getResources().getDrawable(resourceId);
            }
        }

        return drawable;
    }

    /**
     * 加载网络图片资源
     */
    protected void loadImage(String url, ImageView imageView) {

        // An empty URL or a null view does nothing; otherwise the launcher icon serves as both the
        // placeholder and the error image.
        if (StringUtils.isEmpty(url) || imageView == null) {
            return;
        }
        loadImage(url, imageView, R.drawable.ic_launcher, R.drawable.ic_launcher);
    }

    /**
     * 加载网络图片资源
     *
     * @param placeHolderImageResId 占位图
     * @param errorImageResId       错误异常时的图
     */
    protected void loadImage(String url, ImageView imageView, int placeHolderImageResId, int errorImageResId) {

        if (StringUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // Picasso shows the placeholder while loading and the error image if loading fails, then
        // puts the loaded image into imageView.
        Picasso.with(this).load(url).placeholder(placeHolderImageResId).error(errorImageResId).into(imageView);
    }

    /**
     * 预加载页面
     *
     * @param preloadUrl
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void preload(String preloadUrl) {

        // A new WebView with JavaScript, file access and the default cache mode loads the URL. It
        // is kept only in a local variable and never attached, so nothing here can watch or stop
        // the load.
        WebView preloadWebView = new WebView(BaseActivity.this);
        preloadWebView.getSettings().setJavaScriptEnabled(true);
        preloadWebView.getSettings().setAllowFileAccess(true);
        preloadWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        preloadWebView.loadUrl(preloadUrl);
    }

    /**
     * Turns a code into an enter and exit animation pair for the platform's two-argument overload.
     * ANIM_NONE and unknown codes match no case, so the default transition applies.
     */
    private void overridePendingTransition(int anim) {

        switch (anim) {

            case ANIM_RIGHT_IN_LEFT_OUT:
                overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
                break;

            case ANIM_LEFT_IN_RIGHT_OUT:
                overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
                break;

            case ANIM_TOP_IN_BOTTOM_OUT:
                overridePendingTransition(R.anim.top_to_bottom_in, R.anim.top_to_bottom_out);
                break;

            case ANIM_BOTTOM_IN_TOP_OUT:
                overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
                break;

            // The NONE_OUT codes animate only the incoming screen and give the outgoing one
            // R.anim.none.
            case ANIM_RIGHT_IN_NONE_OUT:
                overridePendingTransition(R.anim.right_to_left_in, R.anim.none);
                break;

            case ANIM_LEFT_IN_NONE_OUT:
                overridePendingTransition(R.anim.left_to_right_in, R.anim.none);
                break;

            case ANIM_TOP_IN_NONE_OUT:
                overridePendingTransition(R.anim.top_to_bottom_in, R.anim.none);
                break;

            case ANIM_BOTTOM_IN_NONE_OUT:
                overridePendingTransition(R.anim.bottom_to_top_in, R.anim.none);
                break;

            // The NONE_IN codes animate only the leaving screen. Opening with
            // ANIM_RIGHT_IN_NONE_OUT (5) and finishing with its opposite 9 pairs right_to_left_in
            // on open with left_to_right_out on close.
            case ANIM_NONE_IN_RIGHT_OUT:
                overridePendingTransition(R.anim.none, R.anim.left_to_right_out);
                break;

            case ANIM_NONE_IN_LEFT_OUT:
                overridePendingTransition(R.anim.none, R.anim.right_to_left_out);
                break;

            case ANIM_NONE_IN_TOP_OUT:
                overridePendingTransition(R.anim.none, R.anim.bottom_to_top_out);
                break;

            case ANIM_NONE_IN_BOTTOM_OUT:
                overridePendingTransition(R.anim.none, R.anim.top_to_bottom_out);
                break;
        }
    }
}
