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
    private WebView mHome;

    @Before
    public void setUp() throws Exception {
        mShop = AppDriver.startShop();
        mMain = AppDriver.launch();
        mHome = webView(tab(mMain, "Home"));
        shadowOf(mMain).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        mShop.stop();
    }

    private static File photo(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The picture at the url in the page's last js call, as the shop serves it. */
    private BufferedImage uploaded(String jsPattern) throws Exception {
        assertTrue(waitUntil(() -> lastUrl(mHome).matches(jsPattern)));
        Matcher url = Pattern.compile("(http://[^'\"]+)").matcher(lastUrl(mHome));
        assertTrue(url.find());
        return ImageIO.read(new URL(url.group(1)));
    }

    /** Clicks a button of the photo chooser; the chooser closes. */
    private Intent choose(int button) {
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(button).performClick();
        assertFalse(chooser.isShowing());
        return shadowOf(mMain).getNextStartedActivity();
    }

    /** The crop screen that the page started, run on its intent, its result handed back. */
    private void crop() throws Exception {
        Activity crop = startNext(mMain);
        AppDriver.returnResult(crop, mMain);
    }

    @Test
    public void changeAvatarFromGalleryAndCamera() throws Exception {
        js(mHome, "changeAvatar", "k1");
        Intent pick = choose(R.id.btn_photo_chooser_gallery);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(mMain).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(1000, 700))));
        crop();
        BufferedImage avatar = uploaded("javascript:set_avatar\\('.*avatar_\\d+\\.png'\\)");
        assertEquals(600, avatar.getWidth());
        assertEquals(600, avatar.getHeight());

        js(mHome, "changeAvatar", "k1");
        Intent capture = choose(R.id.btn_photo_chooser_capture);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        String previous = lastUrl(mHome);
        shadowOf(mMain).receiveResult(capture, Activity.RESULT_OK, null);
        crop();
        assertTrue(waitUntil(() -> !lastUrl(mHome).equals(previous)));
        assertEquals(600, uploaded("javascript:set_avatar.*").getHeight());

        js(mHome, "changeAvatar", "k1");
        choose(R.id.btn_photo_chooser_cancel);
    }

    @Test
    public void changeAvatarWithoutKeyAsksForLogin() throws Exception {
        js(mHome, "changeAvatar", "");
        assertEquals(mMain.getString(R.string.str_need_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picUploadScalesTo800() throws Exception {
        js(mHome, "picUpload", "k1", mShop.getBaseUrl() + "m/index.php?act=sns_album&op=file_upload", "pic");
        Intent pick = choose(R.id.btn_photo_chooser_gallery);
        shadowOf(mMain).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(2000, 1000))));
        BufferedImage pic = uploaded("javascript:set_upload_pic\\('pic',\\{\"url\":\".*\"\\}\\)");
        assertEquals(800, pic.getWidth());
        assertEquals(400, pic.getHeight());
    }

    @Test
    public void payHandsTheOrderToThePaymentService() throws Exception {
        String url = mShop.getBaseUrl() + "m/index.php?act=member_payment&op=pay_info";
        js(mHome, "pay", url, "alipay", "{\"key\":\"k1\",\"pay_sn\":\"S1\",\"payment_code\":\"alipay\"}");
        assertTrue(waitUntil(() -> mMain.getString(R.string.str_pay_unpaid).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("alipay S1 198.00", PaymentService.getLastOrder());

        PaymentService.setPaid(true);
        js(mHome, "pay", url, "wxpay", "{\"key\":\"k1\",\"pay_sn\":\"S1\",\"payment_code\":\"wxpay\"}");
        assertTrue(waitUntil(() -> mMain.getString(R.string.str_pay_success).equals(ShadowToast.getTextOfLatestToast())));
        PaymentService.setPaid(false);

        js(mHome, "pay", url, "alipay", "{\"key\":\"k1\",\"pay_sn\":\"NO\",\"payment_code\":\"alipay\"}");
        assertTrue(waitUntil(() -> "Order not found".equals(ShadowToast.getTextOfLatestToast())));
    }
}
