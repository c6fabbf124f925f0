package com.miterix.browser.utils;

import com.miterix.browser.bean.EventInfo;

import de.greenrobot.event.EventBus;

/**
 * Posts app events on the default EventBus. Every registered BaseActivity, BaseFragment and
 * service gets the EventInfo in its onEvent (posting thread) and onEventMainThread.
 */
public class EventUtils {

    public static void post(int id) {
        post(id, null);
    }

    public static void post(int id, Object obj) {
        EventBus.getDefault().post(new EventInfo(id, obj));
    }
}
