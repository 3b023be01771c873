/*
 * Response carrying SendMsgData, the wrapped MsgBean just sent.
 */
package com.telmetia.bean.resp;

import com.telmetia.bean.SendMsgData;

public class SendMsgResp extends BaseResp<SendMsgData> {
}
