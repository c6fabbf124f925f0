package com.miterix.browser.bean;

import android.os.Bundle;

/**
 * One app event, as EventUtils posts it on the EventBus: an id from the EventConstants blocks
 * (4003 load a URL, 5001 go home, ...) and an optional payload.
 */
public class EventInfo {

    private final int id;
    private final Object obj;

    public EventInfo(int id, Object obj) {
        this.id = id;
        this.obj = obj;
    }

    public int getId() {
        return id;
    }

    public Object getObj() {
        return obj;
    }

    /**
     * The payload when it is text (a URL, a title, a fragment class name), otherwise null.
     */
    public String getMsg() {
        return obj instanceof String ? (String) obj : null;
    }

    /**
     * The payload when it is a Bundle (e.g. event 6014's block and download counts), otherwise
     * null.
     */
    public Bundle getBundle() {
        return obj instanceof Bundle ? (Bundle) obj : null;
    }
}
