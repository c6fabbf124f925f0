/*
 * Lists int identifiers for the drawables the video player uses: play and pause icons, back and
 * orientation buttons, lock and unlock icons, fast-forward and fast-back arrows, brightness and
 * sound hints, top and bottom shadows, progress bars and a drag pointer. Code passes these values
 * where an Android drawable resource ID is expected.
 */
package com.miterix.videoplayer;

public final class R$drawable {
    public static final int bg_bottom_shadow = 2131230818;
    public static final int bg_top_shadow = 2131230820;
    public static final int bg_video_progress_dialog = 2131230821;
    public static final int correct_white_stroke = 2131230861;
    public static final int guide_video_play_p = 2131230933;
    public static final int ic_back_white = 2131230959;
    /**
     * Two back icons exist, and one of them carries the automirror name.
     */
    public static final int ic_back_white_automirror = 2131230960;
    public static final int ic_landscap_icone = 2131230967;
    public static final int ic_portrait_icon = 2131230981;
    public static final int ic_video_pause = 2131230991;
    public static final int ic_video_play = 2131230992;
    public static final int play = 2131231107;
    public static final int player_system_ui_progressbar = 2131231108;
    public static final int progress_dragpointer = 2131231112;
    public static final int shapre_video_overlay_system = 2131231165;
    public static final int video_brightness_hint = 2131231194;
    public static final int video_fast_back = 2131231196;
    public static final int video_fast_forward = 2131231197;
    public static final int video_locked = 2131231199;
    public static final int video_progressbar = 2131231202;
    public static final int video_sound_hint = 2131231203;
    public static final int video_unlock = 2131231205;

    /**
     * The private constructor stops instances, so the class serves only as a holder for constants.
     */
    private R$drawable() {
    }
}
