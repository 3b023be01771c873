/*
 * Robolectric tests for the app's start screens and shared helpers: the splash timing, the bottom
 * tab bar and its js hooks, the cart badge, the message centre with its chat and system message
 * entries, the login fields, and BaseActivity's helpers. setUp points the telmetia.server property
 * at a local address before every launch. Expected page urls are built through
 * Utils.getServerUrl(), so they follow that property. Page loads are completed by hand with
 * finishLoad, and page scripts are called with js, so no test depends on a real page answering.
 */
package com.telmetia;

import static com.telmetia.AppDriver.finishLoad;
import static com.telmetia.AppDriver.js;
import static com.telmetia.AppDriver.lastUrl;
import static com.telmetia.AppDriver.startNext;
import static com.telmetia.AppDriver.tab;
import static com.telmetia.AppDriver.waitUntil;
import static com.telmetia.AppDriver.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.opensource.pullview.PullListView;
import com.telmetia.ui.activity.BaseActivity;
import com.telmetia.ui.activity.LoginActivity;
import com.telmetia.ui.activity.MainActivity;
import com.telmetia.ui.activity.OnlineServiceActivity;
import com.telmetia.ui.activity.SplashActivity;
import com.telmetia.ui.activity.SystemMsgActivity;
import com.telmetia.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The order matches switchTab's index: index 4 is Me and index 1 is Sort.
     */
    private static final int[] TAB_BUTTONS = {R.id.ibtn_main_home, R.id.ibtn_main_sort, R.id.ibtn_main_wine,
            R.id.ibtn_main_shopping_car, R.id.ibtn_main_me};

    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // Set before launch so that Utils.getServerUrl() already returns it when the tabs load
        // their pages.
        System.setProperty("telmetia.server", "http://127.0.0.1:1/jiu/");
        mMain = AppDriver.launch();
    }

    private String page(String path) {
        return Utils.getServerUrl() + path;
    }

    private String checkedTab() {
        StringBuilder checked = new StringBuilder();
        for (int id : TAB_BUTTONS) {
            // Every checked button's name is appended, so an exact match also proves that no
            // second button is checked.
            if (((CompoundButton) mMain.findViewById(id)).isChecked()) {
                checked.append(mMain.getResources().getResourceEntryName(id));
            }
        }
        return checked + " " + ((TabHost) mMain.findViewById(R.id.fth_main_tabs)).getCurrentTabTag();
    }

    @Test
    public void startShowsHomeAndSplashUntilThreeSecondsAndHomeLoaded() throws Exception {
        assertEquals("ibtn_main_home Home", checkedTab());
        WebView home = webView(tab(mMain, "Home"));
        assertEquals(page("/wap/index.html"), lastUrl(home));

        Activity splash = startNext(mMain);
        assertTrue(splash instanceof SplashActivity);
        finishLoad(home, page("/wap/index.html"));
        // The back press is expected to be ignored, since the splash is still open at 2900 ms and
        // closes only at 3000 ms.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());

        // A second launch shows that time alone is not enough: after 4 s the splash waits until
        // index.html in particular finishes loading, and another page's load does not close it.
        Activity waiting = startNext(AppDriver.launch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        finishLoad(home, page("/wap/tmpl/cate_list.html"));
        assertFalse(waiting.isFinishing());
        finishLoad(home, page("/wap/index.html"));
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void bottomBarSwitchesTabsAndRunsCartAndMemberJs() throws Exception {
        int[] bar = new int[2];
        int[] button = new int[2];
        ((View) mMain.findViewById(R.id.ibtn_main_home).getParent()).getLocationInWindow(bar);
        for (int id : TAB_BUTTONS) {
            mMain.findViewById(id).getLocationInWindow(button);
            // Screen y grows downward, so each button's top must be at or below the bar's top.
            assertTrue("a tab button sits above the bottom bar", button[1] >= bar[1]);
        }

        mMain.findViewById(R.id.ibtn_main_shopping_car).performClick();
        assertEquals("ibtn_main_shopping_car ShoppingCar", checkedTab());
        WebView cart = webView(tab(mMain, "ShoppingCar"));
        finishLoad(cart, page("/wap/tmpl/cart_list.html"));
        // Selecting the cart tab after its page loaded runs load_cart_list in that page.
        assertEquals("javascript:load_cart_list()", lastUrl(cart));

        mMain.findViewById(R.id.ibtn_main_me).performClick();
        assertEquals("ibtn_main_me Me", checkedTab());
        WebView me = webView(tab(mMain, "Me"));
        finishLoad(me, page("/wap/tmpl/member/member.html"));
        assertEquals("javascript:load_member_info()", lastUrl(me));

        // After the cart page loads again, clicking its tab must run load_cart_list again.
        cart.loadUrl(page("/wap/tmpl/cart_list.html"));
        mMain.findViewById(R.id.ibtn_main_shopping_car).performClick();
        assertEquals("javascript:load_cart_list()", lastUrl(cart));
        mMain.findViewById(R.id.ibtn_main_wine).performClick();
        assertEquals("ibtn_main_wine Wine", checkedTab());

        // Index 9 is outside the five tabs, so switchTab returns false; index 4 with true selects
        // Me, reloads its web view once and runs load_member_info.
        assertEquals(false, js(me, "switchTab", 9, false));
        assertEquals(true, js(me, "switchTab", 4, true));
        assertEquals("ibtn_main_me Me", checkedTab());
        assertEquals(1, shadowOf(me).getReloadInvocations());
        assertEquals("javascript:load_member_info()", lastUrl(me));
        assertEquals(true, js(me, "switchTab", 1, false));
        assertEquals("ibtn_main_sort Sort", checkedTab());
    }

    @Test
    public void cartBadgeFollowsTheAmount() throws Exception {
        WebView home = webView(tab(mMain, "Home"));
        TextView badge = mMain.findViewById(R.id.tv_main_shopping_car_count);
        assertEquals(View.GONE, badge.getVisibility());
        // The badge shows 99 as is, caps 100 at 99+, and is hidden by 0.
        js(home, "updateCartListAmount", 99);
        assertEquals("99", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        js(home, "updateCartListAmount", 100);
        assertEquals("99+", badge.getText().toString());
        js(home, "updateCartListAmount", 0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    private Activity openMsgCenter() throws Exception {
        // Clears the activity that launching started, so startNext returns the message centre.
        shadowOf(mMain).getNextStartedActivity();
        tab(mMain, "Home").getView().findViewById(R.id.btn).performClick();
        return startNext(mMain);
    }

    @Test
    public void messageCentreOpensChatAndSystemMessagesAndCloses() throws Exception {
        Activity center = openMsgCenter();
        // Opening plays right_to_left_in, and leaving by the title bar's left button plays
        // left_to_right_in.
        assertEquals(R.anim.right_to_left_in, shadowOf(mMain).getPendingTransitionEnterAnimationResourceId());
        View chatRow = center.findViewById(R.id.item_online_customer_service);
        assertEquals(center.getString(R.string.str_online_service),
                ((TextView) chatRow.findViewById(R.id.tv_item_msg_center_title)).getText().toString());
        assertEquals(center.getString(R.string.str_online_service_memo),
                ((TextView) chatRow.findViewById(R.id.tv_item_msg_center_memo)).getText().toString());
        assertNotNull(((ImageView) chatRow.findViewById(R.id.iv_item_msg_center_icon)).getDrawable());

        chatRow.performClick();
        assertEquals(OnlineServiceActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.item_system_msg).performClick();
        assertEquals(SystemMsgActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());

        center.findViewById(R.id.btn_titlebar_left).performClick();
        assertTrue(center.isFinishing());
        assertEquals(R.anim.left_to_right_in, shadowOf(center).getPendingTransitionEnterAnimationResourceId());
        Activity again = openMsgCenter();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void systemMessagesPullToRefreshCompletes() throws Exception {
        Activity center = openMsgCenter();
        center.findViewById(R.id.item_system_msg).performClick();
        Activity messages = startNext(center);
        PullListView list = messages.findViewById(R.id.plv_system_msg);
        // The system message list holds 20 rows after the header views are subtracted.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount());

        // Headers come first in the adapter, so position 0 gives the pull header whose visibility
        // shows the refresh state.
        View header = list.getAdapter().getView(0, null, list);
        pull(list);
        assertEquals(View.GONE, header.getVisibility());
        // Without the refresh listener the header stays visible, so the listener is what ends the
        // refresh.
        list.setOnRefreshListener(null);
        pull(list);
        assertEquals("the same pull without the presenter stays refreshing", View.VISIBLE, header.getVisibility());
    }

    /**
     * A 290 px downward drag, from y 10 to y 300, delivered as down, move and up with the same
     * timestamps.
     */
    private static void pull(ListView list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void loginShowsAccountAndPasswordWithIcons() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int size = login.getResources().getDimensionPixelSize(R.dimen.login_input_icon_size);
        for (int id : new int[]{R.id.et_login_account, R.id.et_login_pwd}) {
            EditText field = login.findViewById(id);
            assertTrue(field.isShown());
            // The left compound drawable of each field is sized to login_input_icon_size.
            assertEquals(size, field.getCompoundDrawables()[0].getBounds().width());
        }
    }

    @Test
    public void baseHelpers() throws Exception {
        BaseActivity base = mMain;
        // Each animation constant maps to its reverse, and an unknown value such as 42 maps to
        // ANIM_NONE.
        assertEquals(base.ANIM_LEFT_IN_RIGHT_OUT, base.getOppositeAnim(base.ANIM_RIGHT_IN_LEFT_OUT));
        assertEquals(base.ANIM_RIGHT_IN_NONE_OUT, base.getOppositeAnim(base.ANIM_NONE_IN_RIGHT_OUT));
        assertEquals(base.ANIM_NONE, base.getOppositeAnim(42));

        // ANIM_BOTTOM_IN_NONE_OUT enters with bottom_to_top_in and exits with none.
        base.startActivity(LoginActivity.class, base.ANIM_BOTTOM_IN_NONE_OUT);
        assertEquals(R.anim.bottom_to_top_in, shadowOf(base).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.none, shadowOf(base).getPendingTransitionExitAnimationResourceId());
        Bundle data = new Bundle();
        data.putString("extra_data", "x");
        // The bundle's extras come back in the result intent, and ANIM_NONE_IN_TOP_OUT exits with
        // bottom_to_top_out.
        base.finish(Activity.RESULT_OK, data, base.ANIM_NONE_IN_TOP_OUT);
        assertEquals("x", shadowOf(base).getResultIntent().getStringExtra("extra_data"));
        assertEquals(R.anim.bottom_to_top_out, shadowOf(base).getPendingTransitionExitAnimationResourceId());

        boolean[] cancelled = new boolean[1];
        // A second showLoadingDialog cancels the first one, which runs its cancel listener, and
        // leaves only the new dialog showing.
        base.showLoadingDialog("first", true, dialog -> cancelled[0] = true);
        Dialog first = ShadowDialog.getLatestDialog();
        base.showLoadingDialog(R.string.str_loading);
        AppDriver.idle();
        assertTrue(cancelled[0]);
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        base.cancelLoadingDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(base.isAppOnForeground());

        // loadImage is private and is reached by reflection; an empty url sets nothing, while a
        // url that yields no image shows the third argument first and the fourth after the load
        // ends.
        Method loadImage = BaseActivity.class.getDeclaredMethod("loadImage", String.class, ImageView.class,
                int.class, int.class);
        loadImage.setAccessible(true);
        ImageView image = new ImageView(base);
        loadImage.invoke(base, "", image, R.drawable.ic_account, R.drawable.ic_pwd);
        assertEquals(null, image.getDrawable());
        loadImage.invoke(base, "http://127.0.0.1:1/none.png", image, R.drawable.ic_account, R.drawable.ic_pwd);
        assertEquals(R.drawable.ic_account, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.ic_pwd));
    }
}
