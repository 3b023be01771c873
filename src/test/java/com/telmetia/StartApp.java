/*
 * Runs the start sequence once and prints what it sees instead of asserting, for a quick manual
 * look at the screens.
 */
package com.telmetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.telmetia.ui.activity.MainActivity;
import com.telmetia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shop.ShopServer;

/**
 * The start: runs the app under Robolectric from its launcher with the shop stand-in, does the
 * host's part (the splash that MainActivity starts, the home page load) and prints the screen.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer shop = AppDriver.startShop();
        MainActivity main = AppDriver.launch();
        Activity splash = AppDriver.startNext(main);
        System.out.println("Splash: " + texts(splash.getWindow().getDecorView(), new StringBuilder()));

        String home = Utils.getServerUrl() + "/wap/index.html";
        AppDriver.finishLoad(AppDriver.webView(AppDriver.tab(main, "Home")), home);
        // Three seconds of main-looper time is the splash's minimum stay, as StartTest shows, and
        // the home page load has already been finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Splash closed after 3 s and the home page: " + splash.isFinishing());

        TabHost tabs = main.findViewById(R.id.fth_main_tabs);
        System.out.println("Tab: " + tabs.getCurrentTabTag() + ", page: "
                + AppDriver.lastUrl(AppDriver.webView(AppDriver.tab(main, tabs.getCurrentTabTag()))));
        System.out.println("Screen: " + texts(main.getWindow().getDecorView(), new StringBuilder()));
        shop.stop();
    }

    /** The visible texts under a view, a checked button marked with *. */
    private static StringBuilder texts(View view, StringBuilder out) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out; a checked tab button labelled Home prints as "[Home*] ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
            out.append('[').append(((TextView) view).getText()).append(checked ? "*" : "").append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
