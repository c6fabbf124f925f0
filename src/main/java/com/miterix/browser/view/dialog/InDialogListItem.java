package com.miterix.browser.view.dialog;

import java.io.Serializable;

/**
 * A row of a dialog list. The row is checked when selectId equals its position (usually id);
 * any other selectId reads as unchecked.
 */
public class InDialogListItem implements Serializable {

    private int id;
    private int selectId = -1;
    private String displayStr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public String getDisplayStr() {
        return displayStr;
    }

    public void setDisplayStr(String displayStr) {
        this.displayStr = displayStr;
    }
}
