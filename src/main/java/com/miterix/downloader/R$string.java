/*
 * Holds the downloader module's string resource ids as static int constants, sorted by name. The
 * download_* and button_* strings serve the download confirm, status and error texts. The video_*
 * strings serve the player's brightness, volume, retry and error messages.
 */
package com.miterix.downloader;

public final class R$string {
    public static final int button_cancel_download = 2131755091;
    public static final int button_queue_for_wifi = 2131755092;
    public static final int button_start_now = 2131755093;
    /**
     * The download_status_* ids cover downloading, failed, pause and waiting. A status label is
     * chosen among them by the code that shows a download.
     */
    public static final int download_complete = 2131755144;
    public static final int download_confirm = 2131755145;
    public static final int download_error = 2131755147;
    public static final int download_missing_title = 2131755160;
    public static final int download_network_confirm = 2131755161;
    public static final int download_network_error = 2131755162;
    public static final int download_no_application_title = 2131755163;
    public static final int download_pause_confirm = 2131755166;
    public static final int download_status_downloading = 2131755171;
    public static final int download_status_failed = 2131755172;
    public static final int download_status_pause = 2131755173;
    public static final int download_status_waiting = 2131755174;
    public static final int video_brightness = 2131755445;
    public static final int video_click_retry = 2131755446;
    public static final int video_continue_play = 2131755447;
    public static final int video_load_error = 2131755448;
    public static final int video_net_error = 2131755449;
    public static final int video_retry = 2131755451;
    public static final int video_volume = 2131755452;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$string() {
    }
}
