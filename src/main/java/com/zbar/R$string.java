/*
 * Holds integer string resource identifiers for a scan title and scan tips.
 */
package com.zbar;

/** 字符串 */
public final class R$string {
	/**
	 * 文字内容标题
	 */
	public static final int scan = 2131755321;
	
	public static final int scan_tips = 2131755322;
	
	private R$string() {}
}
