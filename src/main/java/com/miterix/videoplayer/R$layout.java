/*
 * Holds int identifiers for the player's layout resources: the whole video view, its media
 * controller, and separate pieces for the title, bottom bar, loading, error, progress overlay and
 * system overlay.
 */
package com.miterix.videoplayer;

public final class R$layout {
    public static final int video_controller_bottom = 2131493079;
    public static final int video_controller_error = 2131493080;
    public static final int video_controller_loading = 2131493081;
    public static final int video_controller_title = 2131493082;
    public static final int video_media_controller = 2131493083;
    public static final int video_overlay_progress = 2131493084;
    public static final int video_overlay_system = 2131493085;
    public static final int video_view = 2131493086;

    private R$layout() {
    }
}
