/*
 * Holds the downloader module's attribute resource ids, one static int constant per attribute
 * name. R$styleable's arrays hold these same values.
 */
package com.miterix.downloader;

public final class R$attr {
    public static final int SwipeBackLayoutStyle = 2130968576;
    public static final int addSpeedColor = 2130968611;
    public static final int defaultColor = 2130968751;
    public static final int edge_flag = 2130968765;
    public static final int edge_size = 2130968766;
    public static final int shadow_bottom = 2130968982;
    public static final int shadow_left = 2130968983;
    public static final int shadow_right = 2130968984;

    /**
     * The private constructor keeps the constant holder from being instantiated.
     */
    private R$attr() {
    }
}
