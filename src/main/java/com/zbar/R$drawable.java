/*
 * Holds integer drawable resource identifiers for a frame background, a line, a scan line, a scan
 * mask and two back icons.
 */
package com.zbar;

/** drawable */
public final class R$drawable {
	private R$drawable() {}
	
	public static final int bg_frame = 2131230819;
	
	public static final int line = 2131231005;
	
	public static final int scan_line = 2131231120;
	
	public static final int scan_mask = 2131231121;
	
	public static final int icon_back = 2131230997;
	
	public static final int icon_back_right = 2131230998;
}
