/*
 * Payload of UploadAvatarResp, holding one avatar string that can only be read through its getter.
 */
package com.telmetia.bean;

public class UploadAvatarData {
	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	@Override
	public String toString() {
		return "UploadAvatarData{" +
				"avatar='" + avatar + '\'' +
				'}';
	}
}
