/*
 * Holds only a member's avatar value, exposed read-only with no setter.
 */
package com.telmetia.bean;

public class MemberInfo {
	private String member_avatar; // 头像

	public String getMember_avatar() {
		return member_avatar;
	}
}
