package com.miterix.browser.bean;

/**
 * A domain whose pages get the night-mode script.
 */
public class NightModeConfigItem {

    private String nightModeDomain;

    public String getNightModeDomain() {
        return nightModeDomain;
    }

    public void setNightModeDomain(String nightModeDomain) {
        this.nightModeDomain = nightModeDomain;
    }
}
