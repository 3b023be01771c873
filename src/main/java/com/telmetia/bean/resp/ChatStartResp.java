/*
 * Single-payload response for a chat start, typed to ChatStartData, with no extra fields.
 */
package com.telmetia.bean.resp;

import com.telmetia.bean.ChatStartData;

public class ChatStartResp extends BaseResp<ChatStartData> {
}
