/*
 * Response whose payload is typed only as Object, with no dedicated data class.
 */
package com.telmetia.bean.resp;

public class UploadPicResp extends BaseResp<Object> {
}
