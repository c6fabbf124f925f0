/*
 * Holds the integer identifier of the QR scan activity layout.
 */
package com.zbar;

/** 布局 */
public final class R$layout {
	private R$layout() {}
	
	public static final int activity_qr_scan = 2131492912;
}
