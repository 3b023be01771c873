/*
 * Hosts the app's main screen, where five radio buttons in a bottom bar drive a FragmentTabHost.
 * Each of its five tabs shows a WebViewFragment that loads a different page under the server URL.
 * initView binds the buttons and sizes their icons, then installs one shared check listener that
 * keeps a single button checked and switches the tab, then builds the tabs and selects Home.
 * switchTab lets callers select a tab by index and optionally refresh it, while a CartObserver
 * registered for the activity's lifetime keeps the cart badge current. On a fresh launch the
 * splash screen is started on top of this activity.
 */
package com.telmetia.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmetia.R;
import com.telmetia.observer.CartObserver;
import com.telmetia.ui.fragment.WebViewFragment;
import com.telmetia.utils.CartManager;
import com.telmetia.utils.StringUtils;
import com.telmetia.utils.Utils;

public class MainActivity extends BaseActivity {

    /**
     * Tab indices must match the order in which initBottomBarTabs adds the tabs, because
     * setCurrentTab selects by position: Home is added first so it is 0, and Me is added last so
     * it is 4.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_SORT = 1;
    private static final int TAB_WINE = 2;
    private static final int TAB_SHOPPING_CAR = 3;
    private static final int TAB_ME = 4;

    private RadioButton mIBtnHome;
    private RadioButton mIBtnSort;
    private RadioButton mIBtnWine;
    private RadioButton mIBtnShoppingCar;
    private RadioButton mIBtnMe;

    /**
     * Badge over the cart button that shows the item count; only mCartObserver updates it.
     */
    private TextView mTvShoppingCarAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch shows the splash; when the activity is recreated from saved state,
        // the splash is skipped.
        if (savedInstanceState == null) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        setContentView(R.layout.activity_main);
        initView();

        // Registered after initView so the badge view exists when counts arrive. It is removed in
        // onDestroy because the anonymous observer holds a reference to this activity and the
        // manager is a shared instance.
        CartManager.getInstance().registerCartObserver(mCartObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CartManager.getInstance().unregisterCartObserver(mCartObserver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Selects a tab by one of the TAB_ constants and returns false for an unknown index or an
     * unbound button. Checking the button fires the shared listener, which unchecks the others and
     * switches the tab. The listener fires only when the state actually changes, so when the tab
     * was already selected it is the JavaScript call below that reloads the cart or member data.
     * For example, switchTab(TAB_ME, true) refreshes the Me page and then calls
     * load_member_info().
     */
    public boolean switchTab(int tabIndex, boolean refreshPage) {
        String fragmentTag = null;
        switch (tabIndex) {
            case TAB_HOME:
                if (mIBtnHome != null) {
                    fragmentTag = "Home";
                    mIBtnHome.setChecked(true);
                } else {
                    return false;
                }
                break;
            case TAB_SORT:
                if (mIBtnSort != null) {
                    fragmentTag = "Sort";
                    mIBtnSort.setChecked(true);
                } else {
                    return false;
                }
                break;
            case TAB_WINE:
                if (mIBtnWine != null) {
                    fragmentTag = "Wine";
                    mIBtnWine.setChecked(true);
                } else {
                    return false;
                }
                break;
            case TAB_SHOPPING_CAR:
                if (mIBtnShoppingCar != null) {
                    fragmentTag = "ShoppingCar";
                    mIBtnShoppingCar.setChecked(true);
                } else {
                    return false;
                }
                break;
            case TAB_ME:
                if (mIBtnMe != null) {
                    fragmentTag = "Me";
                    mIBtnMe.setChecked(true);
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }

        // The fragment is looked up by the same tag passed to newTabSpec; if no fragment with that
        // tag exists yet, nothing more is done.
        if (!StringUtils.isEmpty(fragmentTag)) {
            Fragment fragment = getSupportFragmentManager().
                    findFragmentByTag(fragmentTag);
            if (fragment != null && fragment instanceof WebViewFragment) {
                WebViewFragment webViewFragment = (WebViewFragment) fragment;
                if (refreshPage) {
                    webViewFragment.refresh();
                }
                if ("ShoppingCar".equals(fragmentTag)) {
                    webViewFragment.executeJsMethod("load_cart_list()");
                } else if ("Me".equals(fragmentTag)) {
                    webViewFragment.executeJsMethod("load_member_info()");
                }
            }
        }

        return true;
    }

    private void initView() {
        final FragmentTabHost tabHost = (FragmentTabHost) findViewById(R.id.fth_main_tabs);

        mIBtnHome = (RadioButton) findViewById(R.id.ibtn_main_home);
        mIBtnSort = (RadioButton) findViewById(R.id.ibtn_main_sort);
        mIBtnWine = (RadioButton) findViewById(R.id.ibtn_main_wine);
        mIBtnShoppingCar = (RadioButton) findViewById(R.id.ibtn_main_shopping_car);
        mIBtnMe = (RadioButton) findViewById(R.id.ibtn_main_me);
        mTvShoppingCarAmount = (TextView) findViewById(R.id.tv_main_shopping_car_count);

        // setCompoundDrawables uses each drawable's own bounds, so every icon is given explicit
        // square bounds first; without them the drawable would draw at zero size. The Wine icon
        // uses its own height dimension and sits below its text, while the other four sit above
        // theirs.
        int iconHeight = getResources()
                .getDimensionPixelOffset(R.dimen.main_bottom_bar_center_icon_height);
        Drawable wine = getResourceDrawable(R.drawable.selector_main_wine);
        if (wine != null) {
            wine.setBounds(0, 0, iconHeight, iconHeight);
            mIBtnWine.setCompoundDrawables(null, null, null, wine);
        }

        // The remaining four icons share one size and the same padding on all four sides.
        iconHeight = getResources()
                .getDimensionPixelSize(R.dimen.main_bottom_bar_item_icon_size);
        int padding = getResources().getDimensionPixelOffset(R.dimen.contentPaddingLevel1);
        Drawable home = getResourceDrawable(R.drawable.selector_main_home);
        if (home != null) {
            home.setBounds(0, 0, iconHeight, iconHeight);
            mIBtnHome.setCompoundDrawables(null, home, null, null);
            mIBtnHome.setPadding(padding, padding, padding, padding);
        }

        Drawable sort = getResourceDrawable(R.drawable.selector_main_sort);
        if (sort != null) {
            sort.setBounds(0, 0, iconHeight, iconHeight);
            mIBtnSort.setCompoundDrawables(null, sort, null, null);
            mIBtnSort.setPadding(padding, padding, padding, padding);
        }

        Drawable shoppingCar = getResourceDrawable(R.drawable.selector_main_shopping_car);
        if (shoppingCar != null) {
            shoppingCar.setBounds(0, 0, iconHeight, iconHeight);
            mIBtnShoppingCar.setCompoundDrawables(null, shoppingCar, null, null);
            mIBtnShoppingCar.setPadding(padding, padding, padding, padding);
        }

        Drawable me = getResourceDrawable(R.drawable.selector_main_me);
        if (me != null) {
            me.setBounds(0, 0, iconHeight, iconHeight);
            mIBtnMe.setCompoundDrawables(null, me, null, null);
            mIBtnMe.setPadding(padding, padding, padding, padding);
        }

        // One listener serves all five buttons and does nothing on an uncheck. On a check it
        // unchecks the other four so only one stays checked; those unchecks re-enter this listener
        // with isChecked false and return at once.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.ibtn_main_home:
                            mIBtnSort.setChecked(false);
                            mIBtnWine.setChecked(false);
                            mIBtnShoppingCar.setChecked(false);
                            mIBtnMe.setChecked(false);
                            tabHost.setCurrentTab(TAB_HOME);
                            break;
                        case R.id.ibtn_main_sort:
                            mIBtnHome.setChecked(false);
                            mIBtnWine.setChecked(false);
                            mIBtnShoppingCar.setChecked(false);
                            mIBtnMe.setChecked(false);
                            tabHost.setCurrentTab(TAB_SORT);
                            break;
                        case R.id.ibtn_main_wine:
                            mIBtnHome.setChecked(false);
                            mIBtnSort.setChecked(false);
                            mIBtnShoppingCar.setChecked(false);
                            mIBtnMe.setChecked(false);
                            tabHost.setCurrentTab(TAB_WINE);
                            break;
                        case R.id.ibtn_main_shopping_car:
                            mIBtnHome.setChecked(false);
                            mIBtnSort.setChecked(false);
                            mIBtnWine.setChecked(false);
                            mIBtnMe.setChecked(false);
                            tabHost.setCurrentTab(TAB_SHOPPING_CAR);

                            // After switching to the cart tab, asks that page to reload the cart
                            // list through JavaScript, if its fragment already exists.
                            Fragment fragment = getSupportFragmentManager().
                                    findFragmentByTag("ShoppingCar");
                            if (fragment != null && fragment instanceof WebViewFragment) {
                                ((WebViewFragment) fragment)
                                        .executeJsMethod("load_cart_list()");
                            }
                            break;
                        case R.id.ibtn_main_me:
                            mIBtnHome.setChecked(false);
                            mIBtnSort.setChecked(false);
                            mIBtnWine.setChecked(false);
                            mIBtnShoppingCar.setChecked(false);
                            tabHost.setCurrentTab(TAB_ME);

                            Fragment meFragment = getSupportFragmentManager().
                                    findFragmentByTag("Me");
                            if (meFragment != null && meFragment instanceof WebViewFragment) {
                                ((WebViewFragment) meFragment).executeJsMethod("load_member_info()");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        mIBtnHome.setOnCheckedChangeListener(checkedChangeListener);
        mIBtnSort.setOnCheckedChangeListener(checkedChangeListener);
        mIBtnWine.setOnCheckedChangeListener(checkedChangeListener);
        mIBtnShoppingCar.setOnCheckedChangeListener(checkedChangeListener);
        mIBtnMe.setOnCheckedChangeListener(checkedChangeListener);

        // Tabs are built after the listener is attached and before Home is checked, because
        // checking Home calls tabHost.setCurrentTab, which needs the tabs to exist. Checking Home
        // here also performs the first tab switch.
        initBottomBarTabs(tabHost);
        mIBtnHome.setChecked(true);
    }

    /**
     * setup must run before any addTab. Each tab gets its own Bundle holding its page URL under
     * extra_url, which becomes the WebViewFragment's arguments; reusing one Bundle would leave
     * every tab with the last URL.
     */
    private void initBottomBarTabs(FragmentTabHost tabs) {
        tabs.setup(this, getSupportFragmentManager(), R.id.fl_main_container);

        Bundle args = new Bundle();
        args.putString("extra_url", Utils.getServerUrl() + "/wap/index.html");
        tabs.addTab(tabs.newTabSpec("Home").
                setIndicator("Home"), WebViewFragment.class, args);

        args = new Bundle();
        args.putString("extra_url", Utils.getServerUrl() + "/wap/tmpl/cate_list.html");
        tabs.addTab(tabs.newTabSpec("Sort").setIndicator("Sort"),
                WebViewFragment.class, args);

        args = new Bundle();
        args.putString("extra_url", Utils.getServerUrl() + "/wap/tmpl/product_list.html");
        tabs.addTab(tabs.newTabSpec("Wine").setIndicator("Wine"),
                WebViewFragment.class, args);

        args = new Bundle();
        args.putString("extra_url", Utils.getServerUrl() + "/wap/tmpl/cart_list.html");
        tabs.addTab(tabs.newTabSpec("ShoppingCar").setIndicator("ShoppingCar"),
                WebViewFragment.class, args);

        args = new Bundle();
        args.putString("extra_url", Utils.getServerUrl() + "/wap/tmpl/member/member.html");
        tabs.addTab(tabs.newTabSpec("Me").setIndicator("Me"), WebViewFragment.class, args);
    }

    /**
     * Counts below 1 hide the badge, 1 to 99 show the number, and anything higher shows 99+; for
     * example, 5 shows "5" and 150 shows "99+". Hiding leaves the old text in place until the
     * badge is next shown.
     */
    private CartObserver mCartObserver = new CartObserver() {
        @Override
        public void onCartAmountChanged(int currentCount) {
            if (mTvShoppingCarAmount != null) {
                if (currentCount < 1) {
                    mTvShoppingCarAmount.setVisibility(View.GONE);
                } else {
                    mTvShoppingCarAmount.setText(currentCount < 100 ?
                            String.valueOf(currentCount) : "99+");
                    mTvShoppingCarAmount.setVisibility(View.VISIBLE);
                }
            }
        }
    };

}
