/*
 * Gives int identifiers for the views in the video player layouts. These cover the playback
 * surface, the title bar with back button, the bottom controller with pause, seek bar, progress
 * and duration, the error panel with info and retry, loading, lock and full-screen controls, a
 * seek overlay and a system overlay with image, title and seek bar. Code finds views by passing
 * these values to an Android view lookup.
 */
package com.miterix.videoplayer;

public final class R$id {
    /**
     * The frame-layout IDs for pause and full screen are distinct from the plain player_pause and
     * video_full_screen IDs, so each one names its own view.
     */
    public static final int flayout_player_pause = 2131296430;
    public static final int flayout_video_full_screen = 2131296432;
    public static final int iv_seek_direction = 2131296585;
    public static final int player_duration = 2131296734;
    public static final int player_lock_screen = 2131296735;
    public static final int player_pause = 2131296736;
    public static final int player_progress = 2131296737;
    public static final int player_seek_bar = 2131296738;
    public static final int system_ui_image = 2131296871;
    public static final int system_ui_seek_bar = 2131296872;
    public static final int system_ui_title = 2131296873;
    public static final int tv_seek_current_progress = 2131296978;
    public static final int tv_seek_duration = 2131296979;
    public static final int video_back = 2131297026;
    public static final int video_controller = 2131297027;
    public static final int video_controller_bottom = 2131297028;
    public static final int video_controller_error = 2131297029;
    public static final int video_controller_title = 2131297030;
    public static final int video_error_info = 2131297031;
    public static final int video_error_retry = 2131297032;
    public static final int video_full_screen = 2131297033;
    public static final int video_loading = 2131297036;
    public static final int video_play = 2131297037;
    public static final int video_progress_overlay = 2131297041;
    public static final int video_surface = 2131297042;
    public static final int video_system_overlay = 2131297043;
    public static final int video_title = 2131297045;
    public static final int video_view_guide = 2131297046;

    /**
     * The private constructor stops instances, and every member is a static constant.
     */
    private R$id() {
    }
}
