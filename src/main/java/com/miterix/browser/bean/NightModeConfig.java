package com.miterix.browser.bean;

/**
 * The night-mode configuration stored as JSON under "night_mode_content":
 * {"nightModeList":[{"nightModeDomain":"..."}]}.
 */
public class NightModeConfig {

    private NightModeConfigItem[] nightModeList;

    public NightModeConfigItem[] getNightModeList() {
        return nightModeList;
    }

    public void setNightModeList(NightModeConfigItem[] nightModeList) {
        this.nightModeList = nightModeList;
    }
}
