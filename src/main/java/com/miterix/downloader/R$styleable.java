/*
 * Pairs each styleable attribute array with index constants into it. For example,
 * DownloadSpeedTextView_addSpeedColor is 0, and entry 0 of the DownloadSpeedTextView array equals
 * R$attr.addSpeedColor.
 */
package com.miterix.downloader;

public final class R$styleable {
    public static final int DownloadSpeedTextView_addSpeedColor = 0;
    public static final int DownloadSpeedTextView_defaultColor = 1;
    /**
     * The entries follow the order of the index constants above: addSpeedColor first, then
     * defaultColor.
     */
    public static final int[] DownloadSpeedTextView = new int[]{2130968611, 2130968751};
    public static final int SwipeBackLayout_edge_flag = 0;
    public static final int SwipeBackLayout_edge_size = 1;
    public static final int SwipeBackLayout_shadow_bottom = 2;
    public static final int SwipeBackLayout_shadow_left = 3;
    public static final int SwipeBackLayout_shadow_right = 4;
    /**
     * Indexes 0 to 4 match, in order, R$attr's edge_flag, edge_size, shadow_bottom, shadow_left
     * and shadow_right. Reordering the array without the constants would read the wrong attribute.
     */
    public static final int[] SwipeBackLayout = new int[]{2130968765, 2130968766, 2130968982, 2130968983, 2130968984};

    private R$styleable() {
    }
}
