/*
 * Drives the app under Robolectric as the device and user would. It runs a local shop server and
 * points the app's server setting at it, starts activities from intents and passes results between
 * them. It also calls the page bridge by reflection and fires WebView client events. Most helpers
 * idle the main looper after acting, so posted work, such as loading a javascript: URL, has run
 * before the test looks.
 */
package com.telmetia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;


import com.telmetia.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * Plays the host's part for the start and the tests: the shop stand-in, the launcher, the pages a
 * real WebView would finish, the activities the app starts.
 */
public class AppDriver {

    /** Starts the shop stand-in on loopback and points the app's server setting at it. */
    public static ShopServer startShop() throws Exception {
        ShopServer shop = ShopServer.start(0);
        // This works because Utils.getServerUrl reads the property on every call.
        System.setProperty("telmetia.server", shop.getBaseUrl());
        return shop;
    }

    /** Stops the shop stand-in once no request is in flight: a late answer would reach the next test. */
    public static void stopShop(ShopServer shop) throws InterruptedException {
        // Both the request pool and the main looper must be idle, because a request can finish in
        // the pool while its callback is still queued on the looper.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        assertTrue(waitUntil(() -> requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()));
        shop.stop();
    }

    /** Starts the manifest's launcher activity as the home screen does. */
    public static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast holds only while the manifest's launcher activity is MainActivity.
        return (MainActivity) start(launcher);
    }

    /** Starts the activity of an intent and brings it to the front. */
    public static Activity start(Intent intent) throws Exception {
        // setup runs create, start, post-create, resume and visible, so the activity is in front
        // and laid out.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    public static Activity startNext(Activity from) throws Exception {
        // Takes and removes the next recorded start intent, so older unconsumed starts must be
        // drained first.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the result of a finished activity back to the one that started it for a result. */
    public static void returnResult(Activity finished, Activity opener) {
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Idles so the opener's result handling, such as running a returned JavaScript call, has
        // finished.
        idle();
    }

    public static Fragment tab(MainActivity main, String tag) {
        // Idles first so pending fragment transactions have committed before the lookup.
        idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static WebView webView(Fragment tab) {
        return tab.getView().findViewById(R.id.wv_webview_fragment_web);
    }

    public static WebView webView(Activity activity) {
        return activity.findViewById(R.id.wv_webview_activity_web);
    }

    /** Calls app_interface.method(args) as the page's JavaScript does: only @JavascriptInterface methods. */
    public static Object js(WebView webView, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("app_interface");
        for (Method candidate : bridge.getClass().getMethods()) {
            // Matches by name and argument count only; boxed Integer arguments are unboxed by
            // invoke. The assertion makes an unannotated match fail instead of being called.
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                assertTrue(method + " is not exposed", candidate.isAnnotationPresent(JavascriptInterface.class));
                Object answer = candidate.invoke(bridge, args);
                // Bridge methods may post work to the main thread, so idling lets their effects
                // land before returning.
                idle();
                return answer;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Finishes the load of the page, as a real WebView does once it has it. */
    public static void finishLoad(WebView webView, String url) {
        // Calls the registered client directly, since no real page load happens under Robolectric.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    public static String lastUrl(WebView webView) {
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the clock until the condition holds (answers come on other threads). */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds advance 20 ms of looper time and sleep 20 ms each, giving up after six
        // seconds of simulated time and at least six seconds of real waiting.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep gives background pool threads time to answer, which advancing the
            // simulated clock alone does not.
            Thread.sleep(20);
        }
        return false;
    }
}
