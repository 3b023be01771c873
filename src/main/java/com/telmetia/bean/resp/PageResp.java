/*
 * Adds paging state to BaseResp: hasmore tells whether more pages follow, and page_total gives the
 * page count. Both are read-only and stay false and 0 until filled.
 */
package com.telmetia.bean.resp;

public class PageResp<T> extends BaseResp<T> {
	private boolean hasmore;
	private int page_total;

	public boolean isHasmore() {
		return hasmore;
	}

	public int getPage_total() {
		return page_total;
	}

	@Override
	public String toString() {
		return "PageResp{" +
				"hasmore=" + hasmore +
				", page_total=" + page_total +
				"} " + super.toString();
	}
}
