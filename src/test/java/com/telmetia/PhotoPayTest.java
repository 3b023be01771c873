/*
 * Robolectric tests for the photo upload, avatar and payment calls that the web pages make through
 * js. Each test launches the app and takes the home web view as the calling page; useSecondPage
 * moves the calls to a page opened in its own activity, which then receives the chooser's results.
 * A js call opens the photo chooser dialog, and choose clicks one of its buttons and returns the
 * intent that was started. The gallery or camera result is then fed back, crop runs the crop
 * screen for avatars, and uploaded reads the image back from the url the app hands to the page, so
 * that its size can be checked.
 */
package com.telmetia;

import static com.telmetia.AppDriver.js;
import static com.telmetia.AppDriver.lastUrl;
import static com.telmetia.AppDriver.startNext;
import static com.telmetia.AppDriver.tab;
import static com.telmetia.AppDriver.waitUntil;
import static com.telmetia.AppDriver.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.payment.PaymentService;
import com.telmetia.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoPayTest {
    private ShopServer mShop;
    private MainActivity mMain;
    /**
     * The home tab's web view; pay and the first upload calls always go to it.
     */
    private WebView mHome;
    // the page that asks for the photo, and the activity that gets the chooser's results
    private WebView mPage;
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        mShop = AppDriver.startShop();
        mMain = AppDriver.launch();
        mHome = webView(tab(mMain, "Home"));
        // Drops the activity that launching started (the splash, as StartTest shows), so that
        // choose sees only the intents the tests cause.
        shadowOf(mMain).getNextStartedActivity();
        mPage = mHome;
        mHost = mMain;
    }

    private void useSecondPage() throws Exception {
        js(mHome, "openWebView", mShop.getBaseUrl() + "/wap/tmpl/member/member_info.html", 1);
        // The page opened by openWebView lives in a new activity, and startActivityForResult
        // results go to it, so it becomes the host.
        mHost = startNext(mMain);
        mPage = webView(mHost);
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopShop(mShop);
    }

    private static File photo(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        // A new TYPE_INT_RGB image holds no drawing; only its width and height matter to the size
        // checks.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The picture at the url in the page's last js call, as the shop serves it. */
    private BufferedImage uploaded(String jsPattern) throws Exception {
        assertTrue(waitUntil(() -> lastUrl(mPage).matches(jsPattern)));
        Matcher url = Pattern.compile("(http://[^'\"]+)").matcher(lastUrl(mPage));
        assertTrue(url.find());
        return ImageIO.read(new URL(url.group(1)));
    }

    /** Clicks a button of the photo chooser; the chooser closes. */
    private Intent choose(int button) {
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(button).performClick();
        // Clicking any chooser button must close the dialog before the started intent is read.
        assertFalse(chooser.isShowing());
        return shadowOf(mHost).getNextStartedActivity();
    }

    /** The crop screen that the page started, run on its intent, its result handed back. */
    private void crop() throws Exception {
        AppDriver.returnResult(startNext(mHost), mHost);
    }

    /** Gallery: the page's picUpload or changeAvatar opened the chooser, the user picks a photo. */
    private void pickFromGallery(int width, int height) throws Exception {
        Intent pick = choose(R.id.btn_photo_chooser_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers RESULT_OK with the temp file's uri as data, the shape of a gallery pick's
        // answer.
        shadowOf(mHost).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(width, height))));
    }

    @Test
    public void changeAvatarFromGalleryAndCamera() throws Exception {
        js(mHome, "changeAvatar", "k1");
        pickFromGallery(1000, 700);
        crop();
        BufferedImage avatar = uploaded("javascript:set_avatar\\('.*avatar_\\d+\\.png'\\)");
        // A 1000 by 700 pick comes back as a 600 by 600 avatar, and the 700 by 1000 pick on the
        // second page is also 600 wide.
        assertEquals(600, avatar.getWidth());
        assertEquals(600, avatar.getHeight());

        js(mHome, "changeAvatar", "k1");
        Intent capture = choose(R.id.btn_photo_chooser_capture);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's image is written to the EXTRA_OUTPUT path before the result arrives, and
        // the result carries no data intent.
        ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        // The pattern set_avatar.* already matches the first upload's call, so the test first
        // waits for the page's last url to change.
        String previous = lastUrl(mHome);
        shadowOf(mHost).receiveResult(capture, Activity.RESULT_OK, null);
        crop();
        assertTrue(waitUntil(() -> !lastUrl(mHome).equals(previous)));
        assertEquals(600, uploaded("javascript:set_avatar.*").getHeight());

        js(mHome, "changeAvatar", "k1");
        // Cancel only has to close the chooser; its returned intent is not used.
        choose(R.id.btn_photo_chooser_cancel);

        useSecondPage();
        js(mPage, "changeAvatar", "k1");
        pickFromGallery(700, 1000);
        crop();
        assertEquals(600, uploaded("javascript:set_avatar.*").getWidth());
    }

    @Test
    public void changeAvatarWithoutKeyAsksForLogin() throws Exception {
        js(mHome, "changeAvatar", "");
        // With an empty key, only the need-login toast is checked, and no chooser is clicked.
        assertEquals(mMain.getString(R.string.str_need_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picUploadScalesTo800() throws Exception {
        String url = mShop.getBaseUrl() + "m/index.php?act=sns_album&op=file_upload";
        js(mHome, "picUpload", "k1", url, "pic");
        pickFromGallery(2000, 1000);
        // The field name given to picUpload, here pic, is echoed as the first argument of
        // set_upload_pic.
        BufferedImage pic = uploaded("javascript:set_upload_pic\\('pic',\\{\"url\":\".*\"\\}\\)");
        // The longer side is scaled to 800 and the ratio is kept: 2000 by 1000 becomes 800 by 400,
        // and 600 by 1600 gets a height of 800.
        assertEquals(800, pic.getWidth());
        assertEquals(400, pic.getHeight());

        useSecondPage();
        js(mPage, "picUpload", "k1", url, "goods_pic");
        pickFromGallery(600, 1600);
        assertEquals(800, uploaded("javascript:set_upload_pic\\('goods_pic'.*").getHeight());
    }

    @Test
    public void payHandsTheOrderToThePaymentService() throws Exception {
        String url = mShop.getBaseUrl() + "m/index.php?act=member_payment&op=pay_info";
        js(mHome, "pay", url, "alipay", "{\"key\":\"k1\",\"pay_sn\":\"S1\",\"payment_code\":\"alipay\"}");
        assertTrue(waitUntil(() -> mMain.getString(R.string.str_pay_unpaid).equals(ShadowToast.getTextOfLatestToast())));
        // The order string joins the payment code, the pay_sn and an amount that is not in the js
        // arguments.
        assertEquals("alipay S1 198.00", PaymentService.getLastOrder());

        // PaymentService's paid flag is static, so it is reset right after the success check.
        PaymentService.setPaid(true);
        js(mHome, "pay", url, "wxpay", "{\"key\":\"k1\",\"pay_sn\":\"S1\",\"payment_code\":\"wxpay\"}");
        assertTrue(waitUntil(() -> mMain.getString(R.string.str_pay_success).equals(ShadowToast.getTextOfLatestToast())));
        PaymentService.setPaid(false);

        js(mHome, "pay", url, "alipay", "{\"key\":\"k1\",\"pay_sn\":\"NO\",\"payment_code\":\"alipay\"}");
        // An unknown pay_sn makes the shop's error text appear as the toast.
        assertTrue(waitUntil(() -> "Order not found".equals(ShadowToast.getTextOfLatestToast())));
    }
}
