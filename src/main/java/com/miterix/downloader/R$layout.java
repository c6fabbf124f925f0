/*
 * Holds the downloader module's layout resource ids as static int constants, one per layout name.
 * They cover the download notification, the swipe-back container and the player's controller,
 * overlay and view layouts.
 */
package com.miterix.downloader;

public final class R$layout {
    public static final int download_notification_layout = 2131492957;
    public static final int swipeback_layout = 2131493076;
    public static final int video_controller_bottom = 2131493079;
    public static final int video_controller_error = 2131493080;
    public static final int video_controller_loading = 2131493081;
    public static final int video_controller_title = 2131493082;
    public static final int video_media_controller = 2131493083;
    public static final int video_overlay_progress = 2131493084;
    public static final int video_overlay_system = 2131493085;
    public static final int video_view = 2131493086;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$layout() {
    }
}
