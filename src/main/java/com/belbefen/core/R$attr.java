/*
 * Holds integer attribute identifiers for a swipe-back layout's edge flag, edge size, three
 * shadows and its style.
 */
package com.belbefen.core;

/** 属性 */
public final class R$attr {
	public static final int edge_flag = 2130968765;
	public static final int edge_size = 2130968766;
	public static final int shadow_bottom = 2130968982;
	public static final int shadow_left = 2130968983;
	public static final int shadow_right = 2130968984;
	
	private R$attr() {}
	
	public static final int SwipeBackLayoutStyle = 2130968576;
}
