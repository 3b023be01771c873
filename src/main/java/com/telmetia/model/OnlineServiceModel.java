/*
 * Sends the four online-chat calls to the server: start a chat, fetch the chat log, send a message
 * and delete messages. Each method follows the same steps. It reads the stored key from the
 * DataManager singleton, takes one timestamp and derives a token from it. It then builds the
 * matching request and starts a new HttpAsyncTask with the server URL plus a fixed act/op query
 * and the response class to parse into. Results arrive only through the callback, so every method
 * returns at once.
 */
package com.telmetia.model;

import android.content.Context;

import com.telmetia.bean.req.ChatLogReq;
import com.telmetia.bean.req.ChatStartReq;
import com.telmetia.bean.req.DelMsgReq;
import com.telmetia.bean.req.SendMsgReq;
import com.telmetia.bean.resp.ChatLogResp;
import com.telmetia.bean.resp.ChatStartResp;
import com.telmetia.bean.resp.DelMsgResp;
import com.telmetia.bean.resp.SendMsgResp;
import com.telmetia.http.HttpAsyncTask;
import com.telmetia.utils.DataManager;
import com.telmetia.utils.StringUtils;
import com.telmetia.utils.Utils;

public class OnlineServiceModel {
	private Context mContext;

	public OnlineServiceModel(Context context) {
		mContext = context;
	}

	// 聊天开始
	public void chatStart(String chatGoodsId, HttpAsyncTask.Callback<ChatStartResp> callback) {
		// The same t feeds both getToken and the request, so the token and timestamp sent together
		// always come from one clock reading. Reading the clock twice could split them.
		String key = DataManager.getInstance().getKey();
		long t = Utils.getCurrentTimestamp();
		String token = Utils.getToken(t);

		ChatStartReq reqParam = new ChatStartReq(key, token, t);
		reqParam.setChat_goods_id(StringUtils.isEmpty(chatGoodsId) ? "" : chatGoodsId);

		// A new task is made for every call rather than kept in a field, so concurrent calls each
		// get their own.
		HttpAsyncTask<ChatStartResp> asyncTask = new HttpAsyncTask<>();
		asyncTask.execute(Utils.getServerUrl() + "m/index.php?act=member_chat&op=get_chat_info", reqParam,
				ChatStartResp.class, callback);
	}

	// 获取聊天记录
	public void getChatLog(String lastMsgId, int page, HttpAsyncTask.Callback<ChatLogResp> callback) {
		String key = DataManager.getInstance().getKey();
		long t = Utils.getCurrentTimestamp();
		String token = Utils.getToken(t);

		ChatLogReq reqParam = new ChatLogReq(key, token, t);
		// lastMsgId goes through unchanged: unlike chatStart, there is no substitution for an
		// empty value.
		reqParam.setL_m_id(lastMsgId);

		HttpAsyncTask<ChatLogResp> asyncTask = new HttpAsyncTask<>();
		asyncTask.execute(Utils.getServerUrl() + "/m/index.php?act=member_chat&op=get_chat_log&page=50", reqParam,
				ChatLogResp.class, callback);
	}

	// 发送消息
	public void sendMsg(String lastMsgId, String msgContent, String chatGoodsId,
			HttpAsyncTask.Callback<SendMsgResp> callback) {
		String key = DataManager.getInstance().getKey();
		long t = Utils.getCurrentTimestamp();
		String token = Utils.getToken(t);

		SendMsgReq reqParam = new SendMsgReq(key, token, t);
		reqParam.setL_m_id(lastMsgId);
		reqParam.setT_msg(msgContent);
		reqParam.setChat_goods_id(chatGoodsId);

		HttpAsyncTask<SendMsgResp> asyncTask = new HttpAsyncTask<>();
		asyncTask.execute(Utils.getServerUrl() + "/m/index.php?act=member_chat&op=send_msg", reqParam,
				SendMsgResp.class, callback);
	}

	// 删除消息
	public void delMsg(String tId, HttpAsyncTask.Callback<DelMsgResp> callback) {
		String key = DataManager.getInstance().getKey();
		long t = Utils.getCurrentTimestamp();
		String token = Utils.getToken(t);

		DelMsgReq reqParam = new DelMsgReq(key, token, t);
		reqParam.setT_id(tId);

		HttpAsyncTask<DelMsgResp> asyncTask = new HttpAsyncTask<>();
		asyncTask.execute(Utils.getServerUrl() + "/m/index.php?act=member_chat&op=del_msg", reqParam,
				DelMsgResp.class, callback);
	}

}
