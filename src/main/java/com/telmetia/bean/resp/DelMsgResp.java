/*
 * Paged response for message deletion, typed to DelMsgData and inheriting hasmore and page_total.
 */
package com.telmetia.bean.resp;

import com.telmetia.bean.DelMsgData;

public class DelMsgResp extends PageResp<DelMsgData> {
}
