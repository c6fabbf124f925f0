/*
 * Identifies the player's text resources: labels for brightness and volume, load and network error
 * messages, and retry and continue-play prompts.
 */
package com.miterix.videoplayer;

public final class R$string {
    public static final int video_brightness = 2131755445;
    public static final int video_click_retry = 2131755446;
    public static final int video_continue_play = 2131755447;
    public static final int video_load_error = 2131755448;
    public static final int video_net_error = 2131755449;
    public static final int video_retry = 2131755451;
    public static final int video_volume = 2131755452;

    private R$string() {
    }
}
