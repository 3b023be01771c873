/*
 * Paged response for the chat log, carrying ChatLogData plus PageResp's hasmore and page_total.
 */
package com.telmetia.bean.resp;

import com.telmetia.bean.ChatLogData;

public class ChatLogResp extends PageResp<ChatLogData> {
}
