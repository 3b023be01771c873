/*
 * Chat screen contract: the view supplies and clears the outgoing text and receives each chat
 * response or new message, plus the inherited task start and cancel callbacks.
 */
package com.telmetia.view;

import com.telmetia.bean.MsgBean;
import com.telmetia.bean.resp.ChatLogResp;
import com.telmetia.bean.resp.ChatStartResp;
import com.telmetia.bean.resp.DelMsgResp;
import com.telmetia.bean.resp.SendMsgResp;

public interface IOnlineServiceView extends IView {
    String getMsgContent();

    void clearMsgContent();

    void onChatStart(ChatStartResp chatStartResp);

    void onSendMsgResult(SendMsgResp sendMsgResp);

    void onReceivedNewMsg(MsgBean msgBean);

    void onDelMsgResult(DelMsgResp delMsgResp);

    void onChatLogResult(ChatLogResp chatLogResp);
}
