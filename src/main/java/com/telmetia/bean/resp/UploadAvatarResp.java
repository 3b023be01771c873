/*
 * Response whose payload is UploadAvatarData with its avatar string.
 */
package com.telmetia.bean.resp;

import com.telmetia.bean.UploadAvatarData;

public class UploadAvatarResp extends BaseResp<UploadAvatarData> {
}
