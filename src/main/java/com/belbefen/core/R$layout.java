/*
 * Holds the integer identifier of the swipe-back layout resource.
 */
package com.belbefen.core;

/** 布局 */
public final class R$layout {
	private R$layout() {}
	
	public static final int swipeback_layout = 2131493076;
}
