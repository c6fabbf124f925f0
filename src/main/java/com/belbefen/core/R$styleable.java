/*
 * Groups the swipe-back layout's attribute identifiers into one array, with index constants giving
 * each attribute's position in it.
 */
package com.belbefen.core;

/** styleable */
public final class R$styleable {
	private R$styleable() {}
	
	/**
	 * Same values and order as R$attr's edge_flag through shadow_right, so index 0 is edge_flag
	 * and index 4 is shadow_right.
	 */
	public static final int[] SwipeBackLayout = {
		2130968765, 2130968766, 2130968982,
		2130968983, 2130968984
	};
	
	public static final int SwipeBackLayout_edge_flag = 0;
	public static final int SwipeBackLayout_edge_size = 1;
	public static final int SwipeBackLayout_shadow_bottom = 2;
	public static final int SwipeBackLayout_shadow_left = 3;
	public static final int SwipeBackLayout_shadow_right = 4;
}
