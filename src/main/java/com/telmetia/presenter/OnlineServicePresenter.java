/*
 * Relays online customer service chat requests (start a session, load history, send a message)
 * from the view to OnlineServiceModel and routes each callback back to IOnlineServiceView.
 * Pre-execute and cancel events are tagged with a string key per request kind. Only chatStart's
 * result changes presenter state: on success it stores the buyer, the seller and the goods.
 * getStoreUserInfo and getCurrentUserInfo return those values, so both stay null until a
 * successful chatStart response has arrived.
 */
package com.telmetia.presenter;

import android.content.Context;

import com.telmetia.bean.ChatStartData;
import com.telmetia.bean.Goods;
import com.telmetia.bean.MemberInfo;
import com.telmetia.bean.resp.ChatLogResp;
import com.telmetia.bean.resp.ChatStartResp;
import com.telmetia.bean.resp.SendMsgResp;
import com.telmetia.http.HttpAsyncTask;
import com.telmetia.model.OnlineServiceModel;
import com.telmetia.utils.StringUtils;
import com.telmetia.view.IOnlineServiceView;

/**
 * 在线客服管理类<br/>
 */
public class OnlineServicePresenter {

    private IOnlineServiceView mView;
    private OnlineServiceModel mModel;

    //当前登录的用户（买家）
    private MemberInfo mCurrentUser;
    //聊天的对象（卖家）
    private MemberInfo mStoreUser;
    //聊天所咨询的商品
    private Goods mGoods;

    public OnlineServicePresenter(Context context, IOnlineServiceView onlineServiceView) {

        this.mView = onlineServiceView;
        mModel = new OnlineServiceModel(context);
    }

    /**
     * 开启一个对话（建立商家及买家聊天会话）
     *
     * @param chatGoodsId
     */
    public void chatStart(String chatGoodsId) {

        mModel.chatStart(chatGoodsId, new HttpAsyncTask.Callback<ChatStartResp>() {
            @Override
            public void onPreExecute() {
                // The tag "chat_start" lets the view tell this request's progress and cancel
                // events apart from "chat_log" and "send_msg".
                mView.onPreExecute("chat_start");
            }

            @Override
            public void onCanceled() {
                mView.onCanceled("chat_start");
            }

            @Override
            public void onResult(ChatStartResp result) {

                // Success means a non-null response whose error text is empty; only then are
                // session members copied from the data block, and a missing data block leaves
                // earlier values in place.
                if (result != null && StringUtils.isEmpty(result.getError())) {

                    ChatStartData chatStartData = result.getDatas();
                    if (chatStartData != null) {

                        mCurrentUser = chatStartData.getMember_info();
                        mStoreUser = chatStartData.getUser_info();
                        mGoods = chatStartData.getChat_goods();
                    }
                }

                // The view gets the raw response in every case, including null or an error, so it
                // must check the error itself.
                mView.onChatStart(result);
            }
        });
    }

    /**
     * 获取聊天记录
     *
     * @param lastMsgId
     * @param page
     */
    public void getChatLog(String lastMsgId, int page) {

        // lastMsgId and page pass through unchanged, and the response goes straight to the view
        // without touching presenter state.
        mModel.getChatLog(lastMsgId, page, new HttpAsyncTask.Callback<ChatLogResp>() {
            @Override
            public void onPreExecute() {
                mView.onPreExecute("chat_log");
            }

            @Override
            public void onCanceled() {
                mView.onCanceled("chat_log");
            }

            @Override
            public void onResult(ChatLogResp result) {
                mView.onChatLogResult(result);
            }
        });
    }

    /**
     * 发消息
     *
     * @param fromMsgId
     * @param msgContent
     * @param chatGoodsId
     */
    public void sendMsg(String fromMsgId, String msgContent, String chatGoodsId) {

        // Doesn't read the stored buyer, seller or goods; the caller supplies chatGoodsId again
        // for every message.
        mModel.sendMsg(fromMsgId, msgContent, chatGoodsId, new HttpAsyncTask.Callback<SendMsgResp>() {

            @Override
            public void onPreExecute() {
                mView.onPreExecute("send_msg");
            }

            @Override
            public void onCanceled() {
                mView.onCanceled("send_msg");
            }

            @Override
            public void onResult(SendMsgResp result) {
                mView.onSendMsgResult(result);
            }
        });
    }

    /**
     * Seller from the last successful chatStart, or null before one.
     */
    public MemberInfo getStoreUserInfo() {
        return mStoreUser;
    }

    public MemberInfo getCurrentUserInfo() {
        return mCurrentUser;
    }
}
