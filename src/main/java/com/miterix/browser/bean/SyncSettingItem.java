/*
 * Maps the sync_setting row through ORMLite, holding browsing and display preferences as booleans
 * and two integer choices. Values only go in through setters and nothing here reads them back, so
 * each field must be set before the row is written.
 */
package com.miterix.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The settings copied into the sync backup, as one row.
 */
@DatabaseTable(tableName = "sync_setting")
public class SyncSettingItem {

    @DatabaseField(generatedId = true)
    private int id;

    /** Desktop user agent. */
    @DatabaseField
    private boolean PCUA;

    /**
     * An index, not a size; its range is not checked here.
     */
    @DatabaseField
    private int fontIndex;

    @DatabaseField
    private boolean fullScreen;

    @DatabaseField
    private boolean slideBackOrForward;

    @DatabaseField
    private boolean restoreLastOpenedPage;

    /**
     * A style code stored as given, with no range check.
     */
    @DatabaseField
    private int toolbarStyle;

    @DatabaseField
    private boolean youtubeEnable;

    public void setPCUA(boolean PCUA) {
        this.PCUA = PCUA;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setSlideBackOrForward(boolean slideBackOrForward) {
        this.slideBackOrForward = slideBackOrForward;
    }

    public void setRestoreLastOpenedPage(boolean restoreLastOpenedPage) {
        this.restoreLastOpenedPage = restoreLastOpenedPage;
    }

    public void setToolbarStyle(int toolbarStyle) {
        this.toolbarStyle = toolbarStyle;
    }

    public void setYoutubeEnable(boolean youtubeEnable) {
        this.youtubeEnable = youtubeEnable;
    }
}
