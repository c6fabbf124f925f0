/*
 * Holds integer view identifiers for edge choices and for a translucent view and a fake status bar
 * view.
 */
package com.belbefen.core;

/** id */
public final class R$id {
	public static final int left = 2131296644;
	public static final int right = 2131296754;
	public static final int all = 2131296295;
	public static final int bottom = 2131296305;
	
	private R$id() {}
	
	public static final int statusbarutil_translucent_view = 2131296865;
	public static final int statusbarutil_fake_status_bar_view = 2131296864;
}
