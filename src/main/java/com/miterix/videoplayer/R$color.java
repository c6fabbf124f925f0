/*
 * Holds int identifiers for the video player's color resources, such as the controller background,
 * black, white, grey and transparent.
 */
package com.miterix.videoplayer;

public final class R$color {
    public static final int bg_video_controller = 2131099693;
    public static final int black = 2131099698;
    public static final int colorAccent = 2131099719;
    public static final int colorPrimary = 2131099720;
    public static final int colorPrimaryDark = 2131099721;
    public static final int grey_color = 2131099799;
    public static final int transparent = 2131099949;
    public static final int white = 2131099962;

    /**
     * The private constructor stops instances, so the fields are read only through the class.
     */
    private R$color() {
    }
}
