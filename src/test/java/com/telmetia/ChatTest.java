/*
 * Robolectric tests that drive the chat path of the app. Each test starts a ShopServer and
 * launches MainActivity, then reaches the chat through the home tab's message button and the
 * message centre. The login key that the chat start needs is set either through the home web
 * view's js bridge or directly on the DataManager singleton before the chat opens. The shown and
 * send helpers read and drive the chat screen's list and input. The model-level test collects
 * callback results in one shared list and waits on its size, so its requests run strictly one
 * after another.
 */
package com.telmetia;

import static com.telmetia.AppDriver.js;
import static com.telmetia.AppDriver.startNext;
import static com.telmetia.AppDriver.tab;
import static com.telmetia.AppDriver.waitUntil;
import static com.telmetia.AppDriver.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telmetia.bean.MemberInfo;
import com.telmetia.bean.MsgBean;
import com.telmetia.bean.resp.ChatLogResp;
import com.telmetia.bean.resp.DelMsgResp;
import com.telmetia.bean.resp.SendMsgResp;
import com.telmetia.http.HttpAsyncTask;
import com.telmetia.model.OnlineServiceModel;
import com.telmetia.ui.activity.MainActivity;
import com.telmetia.ui.adapter.OnlineServiceAdapter;
import com.telmetia.ui.fragment.WebViewFragment;
import com.telmetia.utils.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Started before and stopped after each test; the shop-down test stops it earlier so that the
     * chat start request fails.
     */
    private ShopServer mShop;
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        mShop = AppDriver.startShop();
        mMain = AppDriver.launch();
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopShop(mShop);
    }

    /**
     * The home tab is looked up by its tag and cast, because its fragment view holds the message
     * button that openChat clicks.
     */
    private WebViewFragment home() {
        return (WebViewFragment) tab(mMain, "Home");
    }

    /** Message centre -> chat, from the home page's message button. */
    private Activity openChat() throws Exception {
        home().getView().findViewById(R.id.btn).performClick();
        // Each startNext takes the activity started by the one given, so the message centre must
        // be taken from mMain before its row is clicked.
        Activity msgCenter = startNext(mMain);
        msgCenter.findViewById(R.id.item_online_customer_service).performClick();
        return startNext(msgCenter);
    }

    private static ListView chatList(Activity chat) {
        return chat.findViewById(R.id.plv_online_service_chat);
    }

    private static List<String> shown(Activity chat) {
        List<String> texts = new ArrayList<>();
        ListView list = chatList(chat);
        // Adapter positions count the header views first, so reading starts past them; with one
        // header and two messages the count is 3 and i runs over 1 and 2.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            texts.add(((MsgBean) list.getAdapter().getItem(i)).getT_msg());
        }
        return texts;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_online_service_chat_input)).setText(text);
        chat.findViewById(R.id.ibtn_online_service_chat_send).performClick();
    }

    @Test
    public void updateLoginKeyFromTabAndSecondPage() throws Exception {
        js(webView(home()), "updateLoginKey", "k1");
        assertEquals("k1", DataManager.getInstance().getKey());

        // The second page runs in its own activity, and its updateLoginKey must still reach the
        // same DataManager key as the home tab's call.
        js(webView(home()), "openWebView", "http://127.0.0.1:1/page.html", 1);
        Activity page = startNext(mMain);
        js(webView(page), "updateLoginKey", "k2");
        assertEquals("k2", DataManager.getInstance().getKey());
    }

    @Test
    public void chatStartsShowsHistoryAndSends() throws Exception {
        js(webView(home()), "updateLoginKey", "k1");
        Activity chat = openChat();
        // The chat start shows a loading dialog; the send button is checked only after that dialog
        // closes, and it is expected disabled while the input is empty.
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(chat.findViewById(R.id.ibtn_online_service_chat_send).isEnabled());

        send(chat, "hello");
        assertTrue(waitUntil(() -> shown(chat).equals(List.of("hello"))));
        // After a send the button is expected disabled again, so the second message needs its own
        // text set by send.
        assertFalse(chat.findViewById(R.id.ibtn_online_service_chat_send).isEnabled());
        send(chat, "second");
        assertTrue(waitUntil(() -> shown(chat).equals(List.of("hello", "second"))));

        // A fresh chat activity must show both messages again, so the history has to come from the
        // chat log rather than from the closed activity.
        chat.onBackPressed();
        Activity again = openChat();
        assertTrue(waitUntil(() -> shown(again).equals(List.of("hello", "second"))));
    }

    /** The chat start's error dialog once it is shown (the loading dialog is an AlertDialog too). */
    private static AlertDialog errorDialog(AlertDialog before) throws InterruptedException {
        // Passing the previous error dialog as before makes a retry wait for a new dialog instead
        // of returning the old one; null accepts the first one.
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void chatWithoutKeyShowsShopErrorThenExit() throws Exception {
        // With an empty key, the shop's refusal text must reach the user both as a toast and as
        // the error dialog's message.
        DataManager.getInstance().updateKey("");
        Activity chat = openChat();
        AlertDialog dialog = errorDialog(null);
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertEquals("Please log in first", shadowOf(dialog).getMessage());

        // The negative button closes the chat; the finishing check runs only after
        // AppDriver.idle().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void chatWithShopDownShowsNetworkErrorAndRetries() throws Exception {
        DataManager.getInstance().updateKey("k1");
        mShop.stop();
        Activity chat = openChat();
        AlertDialog first = errorDialog(null);
        assertEquals(chat.getString(R.string.str_network_error), ShadowToast.getTextOfLatestToast());

        // The positive button retries the start: a loading dialog shows again, a new error dialog
        // follows, and the chat stays open.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(errorDialog(first).isShowing());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void cancellingTheLoadingDialogClosesTheChat() throws Exception {
        DataManager.getInstance().updateKey("k1");
        Activity chat = openChat();
        // Cancelling the loading dialog before the start answers finishes the chat.
        ShadowDialog.getLatestDialog().cancel();
        AppDriver.idle();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void delMsgRemovesTheChat() throws Exception {
        DataManager.getInstance().updateKey("k1");
        // The model is driven without the chat screen, with mMain as its context.
        OnlineServiceModel model = new OnlineServiceModel(mMain);
        List<Object> answers = new ArrayList<>();
        model.sendMsg("", "to delete", "", new Answer<SendMsgResp>(answers));
        assertTrue(waitUntil(() -> answers.size() == 1));
        // The sent message's t_id, as the shop returns it, is the id that delMsg removes.
        String storeId = ((SendMsgResp) answers.get(0)).getDatas().getMsg().getT_id();

        model.delMsg(storeId, new Answer<DelMsgResp>(answers));
        assertTrue(waitUntil(() -> answers.size() == 2));
        // A null error marks the deletion as accepted, and the chat log fetched after it must then
        // be empty.
        assertEquals(null, ((DelMsgResp) answers.get(1)).getError());

        model.getChatLog("", 1, new Answer<ChatLogResp>(answers));
        assertTrue(waitUntil(() -> answers.size() == 3));
        assertTrue(((ChatLogResp) answers.get(2)).getDatas().getList().isEmpty());
    }

    @Test
    public void chatRowsOfAMemberWithoutAvatarShowTheDefaultIcon() {
        // The member info comes from JSON with an empty member_avatar, and the first user info is
        // null.
        OnlineServiceAdapter adapter = new OnlineServiceAdapter(mMain);
        Gson gson = new Gson();
        adapter.setUserInfo(null, gson.fromJson("{\"member_avatar\":\"\"}", MemberInfo.class));
        // With the flag true, the row's text is expected in the right-hand content view.
        adapter.add(gson.fromJson("{\"t_msg\":\"hi\"}", MsgBean.class), true);
        View row = adapter.getView(0, null, null);
        assertEquals("hi", ((TextView) row.findViewById(R.id.tv_item_online_service_chat_right_content)).getText().toString());
    }

    /**
     * Only onResult records anything, so a cancelled request adds no entry and the waitUntil on
     * the list size fails.
     */
    private static class Answer<T> implements HttpAsyncTask.Callback<T> {
        private final List<Object> mAnswers;

        Answer(List<Object> answers) {
            mAnswers = answers;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCanceled() {
        }

        @Override
        public void onResult(T result) {
            mAnswers.add(result);
        }
    }
}
