/*
 * Holds integer color resource identifiers: a base background, transparent, translucence and two
 * whites.
 */
package com.zbar;

/** color */
public final class R$color {
	private R$color() {}
	
	public static final int base_background = 2131099679;
	
	
	public static final int transparent = 2131099949;
	
	
	public static final int translucence = 2131099947;
	
	
	/** 全局的背景颜色-白色*/
	public static final int global_white = 2131099798;
	
	public static final int white = 2131099962;
}
