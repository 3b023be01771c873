/*
 * Exercises the page bridge of the home tab and of a second page activity through the calls their
 * JavaScript can make. It covers navigation, opening and closing pages with result scripts,
 * platform info, dialing, toasts, and alert and date dialogs. It also covers error pages when
 * offline or after a failed load, and link filtering. Most tests repeat each check on both
 * WebViews, so both hosts must behave the same.
 */
package com.telmetia;

import static com.telmetia.AppDriver.js;
import static com.telmetia.AppDriver.lastUrl;
import static com.telmetia.AppDriver.startNext;
import static com.telmetia.AppDriver.tab;
import static com.telmetia.AppDriver.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telmetia.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Lies under the server setting from setUp, so the link filter treats it as a shop page.
     */
    private static final String PAGE = "http://127.0.0.1:1/jiu/wap/tmpl/goods.html";

    private MainActivity mMain;
    private WebView mHome;

    @Before
    public void setUp() throws Exception {
        // Set before launch so every URL the app builds uses it; no shop server is started in this
        // class.
        System.setProperty("telmetia.server", "http://127.0.0.1:1/jiu/");
        mMain = AppDriver.launch();
        mHome = webView(tab(mMain, "Home"));
    }

    private Activity openSecondPage() throws Exception {
        // Drains any earlier start intent so startNext picks up the one that openWebView records.
        shadowOf(mMain).getNextStartedActivity();
        js(mHome, "openWebView", PAGE, 1);
        return startNext(mMain);
    }

    /**
     * Off clears the active network, so the app's connectivity check reports false; on installs a
     * connected Wi-Fi network.
     */
    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            shadowOf(cm).setDefaultNetworkActive(true);
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    @Test
    public void pageNavigationInTabAndSecondPage() throws Exception {
        for (WebView page : new WebView[]{mHome, webView(openSecondPage())}) {
            // load sets the URL directly, and refresh reloads exactly once.
            js(page, "load", PAGE + "?next");
            assertEquals(PAGE + "?next", lastUrl(page));
            js(page, "refresh");
            assertEquals(1, shadowOf(page).getReloadInvocations());
            // Two history entries: the first goBack moves back, and the second finds nothing
            // behind and is not passed on, so one invocation counts. goForward mirrors this.
            shadowOf(page).pushEntryToHistory(PAGE);
            shadowOf(page).pushEntryToHistory(PAGE + "?next");
            js(page, "goBack");
            js(page, "goBack");
            assertEquals(1, shadowOf(page).getGoBackInvocations());
            js(page, "goForward");
            js(page, "goForward");
            assertEquals(1, shadowOf(page).getGoForwardInvocations());
            // preload leaves the last loaded URL unchanged.
            js(page, "preload", PAGE + "?later");
            assertEquals(PAGE + "?next", lastUrl(page));
        }
    }

    @Test
    public void secondPageOpensAndClosesWithItsJs() throws Exception {
        Activity page = openSecondPage();
        // The second page loads the URL that was given to openWebView.
        assertEquals(PAGE, lastUrl(webView(page)));

        // Closing with a script finishes the page. Once the result reaches the opener, the script
        // runs on the home tab as a javascript: URL.
        js(webView(page), "closeWebView", 2, "refresh_list()");
        assertTrue(page.isFinishing());
        AppDriver.returnResult(page, mMain);
        assertEquals("javascript:refresh_list()", lastUrl(mHome));

        Activity back = openSecondPage();
        // The back key finishes with a default result script and the left_to_right_in enter
        // animation.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals("load_cart_list('1')", shadowOf(back).getResultIntent().getStringExtra("extra_data"));
        assertEquals(R.anim.left_to_right_in, shadowOf(back).getPendingTransitionEnterAnimationResourceId());

        Activity plain = openSecondPage();
        // closeWebView also accepts no script and still finishes the page.
        js(webView(plain), "closeWebView", 2);
        assertTrue(plain.isFinishing());
    }

    @Test
    public void pageInfoDialAndToast() throws Exception {
        assertEquals("android", js(mHome, "getPlatform"));
        // getVersionName reads the package's version name, which is 1.0 in the test build.
        assertEquals("1.0", js(mHome, "getVersionName"));

        // phoneCall opens the dialer with a tel: URI rather than placing the call.
        js(mHome, "phoneCall", "10086");
        Intent dial = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Type 1 gives a short toast and type 2 a long one.
        js(mHome, "showToast", "hi", 1);
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        js(mHome, "showToast", "long", 2);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void alertButtonsRunTheirJs() throws Exception {
        for (WebView page : new WebView[]{mHome, webView(openSecondPage())}) {
            // The positive and negative buttons each run their own script, seen as javascript:
            // loads on the same page.
            js(page, "showAlert", "Title", "Sure?", "Yes", "yes()", "No", "no()");
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sure?", shadowOf(alert).getMessage());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("javascript:yes()", lastUrl(page));

            js(page, "showAlert", "Title", "Sure?", "Yes", "yes()", "No", "no()");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals("javascript:no()", lastUrl(page));
        }
    }

    @Test
    public void pickTimeGivesTheChosenDate() throws Exception {
        for (WebView page : new WebView[]{mHome, webView(openSecondPage())}) {
            // The %1$s placeholder in the page's script receives the chosen date.
            js(page, "pickTime", "set_date('%1$s')");
            DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Month index 11 must come back as 12 in the script.
            picker.updateDate(2026, 11, 16);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("javascript:set_date('2026-12-16')", lastUrl(page));

            // An empty script falls back to set_birthday, and month index 0 with day 5 gives 1-5
            // without zero padding.
            js(page, "pickTime", "");
            picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
            picker.updateDate(2026, 0, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("javascript:set_birthday('2026-1-5')", lastUrl(page));
        }
    }

    @Test
    public void offlinePagesShowTheErrorPageAndReloadOnTap() throws Exception {
        // Offline before opening, the page shows the error view instead of loading.
        setNetwork(false);
        Activity page = openSecondPage();
        View error = page.findViewById(R.id.epv_web_activity);
        assertEquals(View.VISIBLE, error.getVisibility());
        // A tap while still offline keeps the error view shown.
        error.performClick();
        assertEquals(View.VISIBLE, error.getVisibility());

        setNetwork(true);
        // Loading about:blank changes the last URL, so the next assertions show that the tap
        // reloads the page's own URL, not the last loaded one.
        webView(page).loadUrl("about:blank");
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(PAGE, lastUrl(webView(page)));

        setNetwork(false);
        // A tab launched offline shows its error view too; a tap once online hides it and loads a
        // page.
        MainActivity offline = AppDriver.launch();
        View tabError = tab(offline, "Home").getView().findViewById(R.id.epv_web_fragment);
        assertEquals(View.VISIBLE, tabError.getVisibility());
        setNetwork(true);
        tabError.performClick();
        assertEquals(View.GONE, tabError.getVisibility());
        assertFalse(lastUrl(webView(tab(offline, "Home"))).isEmpty());
    }
    @Test
    public void pagesFollowOnlyShopLinksAndLoadThemOnce() throws Exception {
        for (WebView page : new WebView[]{mHome, webView(openSecondPage())}) {
            WebViewClient client = shadowOf(page).getWebViewClient();
            // A link under the server URL is taken over and loaded by the app. Other hosts and
            // file URLs are also taken over but not loaded, so the last URL stays the same.
            assertTrue(client.shouldOverrideUrlLoading(page, PAGE + "?link"));
            assertEquals(PAGE + "?link", lastUrl(page));
            assertTrue(client.shouldOverrideUrlLoading(page, "http://other.invalid/jiu/pay.html"));
            assertTrue(client.shouldOverrideUrlLoading(page, "file:///data/local/page.html"));
            assertEquals(PAGE + "?link", lastUrl(page));
        }
    }

    @Test
    public void failedLoadsShowTheErrorPageAndReloadOnTap() throws Exception {
        View tabError = tab(mMain, "Home").getView().findViewById(R.id.epv_web_fragment);
        Activity second = openSecondPage();
        View[] errors = {tabError, second.findViewById(R.id.epv_web_activity)};
        WebView[] pages = {mHome, webView(second)};
        for (int i = 0; i < pages.length; i++) {
            String url = lastUrl(pages[i]);
            assertEquals(View.GONE, errors[i].getVisibility());
            // A connection error reported for the current URL shows the error view.
            shadowOf(pages[i]).getWebViewClient().onReceivedError(pages[i], WebViewClient.ERROR_CONNECT, "refused", url);
            assertEquals(View.VISIBLE, errors[i].getVisibility());

            // As in the offline test, the tap must reload the URL that failed, not the blank page
            // loaded meanwhile.
            pages[i].loadUrl("about:blank");
            errors[i].performClick();
            assertEquals(View.GONE, errors[i].getVisibility());
            assertEquals(url, lastUrl(pages[i]));
        }
    }
}
