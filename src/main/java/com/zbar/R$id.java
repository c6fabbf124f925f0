/*
 * Holds integer identifiers named for the capture crop, preview, container and scan line, four
 * masks, the title bar and back controls, and further ids named for auto focus, decode, decode
 * failure and success, quit and preview restart.
 */
package com.zbar;

/** id */
public final class R$id {
	/**
	 * 扫描区域
	 */
	public static final int capture_crop_layout = 2131296319;
	
	public static final int capture_preview = 2131296320;
	
	public static final int capture_containter = 2131296318;
	
	public static final int capture_scan_line = 2131296321;
	
	public static final int top_mask = 2131296901;
	
	public static final int bottom_mask = 2131296306;
	
	public static final int left_mask = 2131296645;
	
	public static final int right_mask = 2131296756;
	
	
	public static final int scan_qr_title_bar = 2131296788;
	

	public static final int scan_qr_code_back = 2131296787;
	
	/**
	 * 返回按钮
	 */
	public static final int back_arrow = 2131296301;
	
	public static final int auto_focus = 2131296299;
	
	public static final int decode = 2131296353;
	
	public static final int decode_failed = 2131296354;
	
	public static final int decode_succeeded = 2131296355;
	
	public static final int quit = 2131296747;
	
	public static final int restart_preview = 2131296753;
	
	/**
	 * Private constructor, so this constant holder is never instantiated.
	 */
	private R$id() {}
}
