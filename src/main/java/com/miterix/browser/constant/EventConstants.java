/*
 * Defines integer event IDs as compile-time constants, grouped by feature: each group has a base
 * that is a multiple of 1000, and every ID in it is that base plus a small offset. Only the
 * numbers are defined here; nothing in the class sends or handles events. Because each value is a
 * static final int constant expression, the compiler copies it into every class that uses it, and
 * it can serve as a switch case label. Changing a number therefore needs those users recompiled,
 * and the groups stay apart only while every offset is below 1000.
 */
package com.miterix.browser.constant;

/**
 * Suppresses warnings for the whole class and has no effect on any constant's value.
 */
@SuppressWarnings("All")
public class EventConstants {

    //第一层目录
    public static final int EVT_BOOKMARK_HISTORY_START = 7000;
    /**
     * The group bases are 1000 apart, from 1000 (main) to 9000 (gallery), so an ID's thousands
     * digit tells which group it belongs to. The bookmark/history base is 7000 even though it is
     * declared first, because each base is a literal and declaration order does not matter.
     */
    public static final int EVT_MAIN_START = 1000;
    public static final int EVT_EDIT_SHORTCUT_START = 2000;
    public static final int EVT_INPUT_START = 3000;
    public static final int EVT_PAGE_START = 4000;
    public static final int EVT_FUNCTION_START = 5000;
    public static final int EVT_GLOBAL_START = 6000;
    public static final int EVT_TOOLBOX_START = 8000;

    /**
     * Gallery is the highest base, so a new group would need a base of 10000 or more to avoid
     * overlapping it.
     */
    public static final int EVT_GALLERY_START = 9000;

    //书签历史
    public static final int EVT_BOOKMARK_QUERY_ALL = EVT_BOOKMARK_HISTORY_START + 1;
    /**
     * The bookmark/history IDs run from 7001 to 7010 with no gaps; for example,
     * EVT_ADD_BOOKMARK_FROM_HISTORY is 7000 + 10 = 7010.
     */
    public static final int EVT_BOOKMARK_EDIT = EVT_BOOKMARK_HISTORY_START + 2;
    public static final int EVT_BOOKMARK_SELECT_ALL = EVT_BOOKMARK_HISTORY_START + 3;
    public static final int EVT_BOOKMARK_EDIT_FINISH = EVT_BOOKMARK_HISTORY_START + 4;
    public static final int EVT_BOOKMARK_EDIT_SELECT_ALL = EVT_BOOKMARK_HISTORY_START + 5;
    public static final int EVT_HISTORY_DELETE_ALL = EVT_BOOKMARK_HISTORY_START + 6;
    public static final int EVT_BOOKMARK_CHANGED = EVT_BOOKMARK_HISTORY_START + 7;
    public static final int EVT_HISTORY_CHANGED = EVT_BOOKMARK_HISTORY_START + 8;
    public static final int EVT_EXTENSTIONS_CHANGED = EVT_BOOKMARK_HISTORY_START + 9;
    public static final int EVT_ADD_BOOKMARK_FROM_HISTORY = EVT_BOOKMARK_HISTORY_START + 10;


    //主activity
    public static final int EVT_MAIN_HOME_DO_EDIT_SHORTCUT = EVT_MAIN_START + 1;
    /**
     * The main-activity IDs run from 1001 to 1024 with no gaps, so the next free offset in this
     * group is 25.
     */
    public static final int EVT_MAIN_HOME_DO_ADD_SHORTCUT = EVT_MAIN_START + 2;
    public static final int EVT_MAIN_HOT_UPDATE_LAYOUT_BY_CONTENT_MANAGE = EVT_MAIN_START + 3;
    public static final int EVT_MAIN_HOME_RETURN_FROM_INPUT = EVT_MAIN_START + 4;
    public static final int EVT_MAIN_UPDATE_INDICATOR = EVT_MAIN_START + 5;
    public static final int EVT_MAIN_HOT_SHOW_DIALOG = EVT_MAIN_START + 6;
    public static final int EVT_MAIN_HOT_SET_REFERSH_STATE = EVT_MAIN_START + 7;
    public static final int EVT_MAIN_SET_GO_TOP_STATE = EVT_MAIN_START + 8;
    public static final int EVT_MAIN_SHOW_HOT_VIEW = EVT_MAIN_START + 9;
    public static final int EVT_MAIN_HIDE_HOT_VIEW = EVT_MAIN_START + 10;

    /**
     * This ID belongs to the main group by value (1000 + 11 = 1011), although its name has no MAIN
     * prefix.
     */
    public static final int EVT_ROTATION_HOME_VIEW = EVT_MAIN_START + 11;

    public static final int EVT_MAIN_DRAG_SHOW_HOT_VIEW = EVT_MAIN_START + 12;
    public static final int EVT_MAIN_DRAG_HIDE_HOT_VIEW = EVT_MAIN_START + 13;

    public static final int EVT_MAIN_HOT_SHOW = EVT_MAIN_START + 14;
    public static final int EVT_MAIN_HOT_HIDE = EVT_MAIN_START + 15;

    public static final int EVT_MAIN_WEB_HIDE = EVT_MAIN_START + 16;

    /**
     * Offsets 17 to 20 (IDs 1017–1020) are the home-ext start, hide, show and
     * start-without-animation events.
     */
    public static final int EVT_MAIN_START_HOME_EXT = EVT_MAIN_START + 17;
    public static final int EVT_MAIN_HIDE_HOME_EXT = EVT_MAIN_START + 18;
    public static final int EVT_MAIN_SHOW_HOME_EXT = EVT_MAIN_START + 19;
    public static final int EVT_MAIN_START_HOME_EXT_NO_ANIM = EVT_MAIN_START + 20;
    public static final int EVT_MAIN_UPDATE_RECOMMEND_APP = EVT_MAIN_START + 21;
    public static final int EVT_MAIN_HIDE_GUIDE = EVT_MAIN_START + 22;

    /**
     * The video-list and news-list update IDs are 1023 and 1024, the highest in the main group.
     */
    public static final int EVT_MAIN_VIDEO_LIST_UPDATE = EVT_MAIN_START + 23;
    public static final int EVT_MAIN_NEWS_LIST_UPDATE = EVT_MAIN_START + 24;


    //编辑快捷方式
    public static final int EVT_EDIT_SHORTCUT_ADD_TO_NOTIFY_EDIT = EVT_EDIT_SHORTCUT_START + 1;
    /**
     * The edit-shortcut IDs run from 2001 to 2012 with no gaps; for example,
     * EVT_EDIT_SHORTCUT_REFRESH is 2000 + 12 = 2012.
     */
    public static final int EVT_EDIT_SHORTCUT_ITEM_CHECK_ADD_TO_NOTIFY_EDIT = EVT_EDIT_SHORTCUT_START + 2;
    public static final int EVT_EDIT_SHORTCUT_DELETE_TO_NOTIFY_EDIT = EVT_EDIT_SHORTCUT_START + 3;
    public static final int EVT_EDIT_SHORTCUT_DELETE_TO_NOTIFY_BOOKMARK_HISTORY_EXTENSIONS = EVT_EDIT_SHORTCUT_START + 4;
    public static final int EVT_EDIT_SHORTCUT_FROM_HOME_LONG_CLICK = EVT_EDIT_SHORTCUT_START + 5;
    public static final int EVT_EDIT_SHORTCUT_FROM_HOME_ADD_ICON_CLICK = EVT_EDIT_SHORTCUT_START + 6;
    public static final int EVT_EDIT_SHORTCUT_START_EDIT_WHEN_LONG_CLICK = EVT_EDIT_SHORTCUT_START + 7;

    /**
     * EVT_EDIT_SHORTCUT_ALL_DELETED is 2008, set apart by blank lines but still part of the same
     * continuous sequence.
     */
    public static final int EVT_EDIT_SHORTCUT_ALL_DELETED = EVT_EDIT_SHORTCUT_START + 8;

    public static final int EVT_EDIT_SHORTCUT_FINISH = EVT_EDIT_SHORTCUT_START + 9;
    public static final int EVT_EDIT_SHORTCUT_DATA_CHANGED = EVT_EDIT_SHORTCUT_START + 10;
    public static final int EVT_EDIT_SHORTCUT_REFRESH_EXTENSION_DATA = EVT_EDIT_SHORTCUT_START + 11;
    public static final int EVT_EDIT_SHORTCUT_REFRESH = EVT_EDIT_SHORTCUT_START + 12;


    //输入框
    public static final int EVT_INPUT_REMOVE_HISTORY = EVT_INPUT_START + 1;
    /**
     * The input-box IDs run from 3001 to 3009 with no gaps.
     */
    public static final int EVT_INPUT_DELETE_BTN_ANIM = EVT_INPUT_START + 2;
    public static final int EVT_INPUT_DELETE_BTN_LONG_CLICK = EVT_INPUT_START + 3;
    public static final int EVT_INPUT_BACK_TO_HOME = EVT_INPUT_START + 4;
    public static final int EVT_INPUT_DELETE_ALL = EVT_INPUT_START + 5;
    public static final int EVT_INPUT_DELETE_BTN_HIDE = EVT_INPUT_START + 6;
    public static final int EVT_INPUT_GOTO_WEB = EVT_INPUT_START + 7;
    public static final int EVT_INPUT_COPY_FROM_SEARCH = EVT_INPUT_START + 8;
    public static final int EVT_INPUT_WINDOW_DISPLAY = EVT_INPUT_START + 9;

    //页面相关
    public static final int EVT_PAGE_DESK_SWITCH = EVT_PAGE_START + 1;
    /**
     * The page IDs use offsets 1 to 31 (4001–4031), and each offset is used once.
     */
    public static final int EVT_PAGE_INIT_FINISH = EVT_PAGE_START + 2;
    public static final int EVT_PAGE_LOAD_URL = EVT_PAGE_START + 3;
    public static final int EVT_PAGE_RELOAD_URL = EVT_PAGE_START + 4;
    public static final int EVT_PAGE_LOAD_START = EVT_PAGE_START + 5;
    public static final int EVT_PAGE_RECEIVED_TITLE = EVT_PAGE_START + 6;
    public static final int EVT_PAGE_RECEIVED_FAVICON = EVT_PAGE_START + 7;
    public static final int EVT_PAGE_OVERRIDE_URL = EVT_PAGE_START + 8;
    public static final int EVT_PAGE_PROGRESS_CHANGED = EVT_PAGE_START + 9;
    public static final int EVT_PAGE_LOAD_CANCELED = EVT_PAGE_START + 10;
    public static final int EVT_PAGE_LOAD_FINISHED = EVT_PAGE_START + 11;
    public static final int EVT_PAGE_LOAD_FAILED = EVT_PAGE_START + 12;
    public static final int EVT_PAGE_SHOW_FILE_CHOOSER = EVT_PAGE_START + 13;
    public static final int EVT_PAGE_OPEN_FILE_CHOOSER = EVT_PAGE_START + 14;
    public static final int EVT_PAGE_SCROLL_DOWN = EVT_PAGE_START + 15;
    public static final int EVT_PAGE_SCROLL_UP = EVT_PAGE_START + 16;
    public static final int EVT_PAGE_RESET_PADDING = EVT_PAGE_START + 17;
    public static final int EVT_PAGE_GO_BACK = EVT_PAGE_START + 18;
    public static final int EVT_PAGE_GO_FORWARD = EVT_PAGE_START + 19;
    public static final int EVT_PAGE_DESK_CHANGED_START = EVT_PAGE_START + 20;
    public static final int EVT_PAGE_DESK_CHANGED_POSITION_START = EVT_PAGE_START + 21;
    public static final int EVT_PAGE_UPDATE_HISTORY = EVT_PAGE_START + 22;
    /**
     * The offsets in this part are not declared in numeric order: VISIBLE is 4024,
     * NEWS_DETAIL_HIDE is 4025 and LOAD_FROM_HOT below is 4023. When adding an ID, check the
     * largest offset in the group, not the last one declared.
     */
    public static final int EVT_PAGE_VISIBLE = EVT_PAGE_START + 24;
    public static final int EVT_PAGE_NEWS_DETAIL_HIDE = EVT_PAGE_START + 25;
    public static final int EVT_PAGE_LOAD_FROM_HOT = EVT_PAGE_START + 23;
    public static final int EVT_PAGE_FULLSCREEN_SHOW_BOTTOM_BAR = EVT_PAGE_START + 26;
    public static final int EVT_PAGE_FULLSCREEN_HIDE_BOTTOM_BAR = EVT_PAGE_START + 27;
    /**
     * The download-related page IDs continue the sequence from 4028 to 4031, so the next free page
     * ID is 4032.
     */
    public static final int EVT_PAGE_DOWNLOAD_VIDEO_CLICK = EVT_PAGE_START + 28;
    public static final int EVT_PAGE_DOWNLOAD_VIDEO_UPDATE = EVT_PAGE_START + 29;
    public static final int EVT_PAGE_CLOSE_DOWNLOAD_VIDEO = EVT_PAGE_START + 30;
    public static final int EVT_PAGE_DOWNLOAD_RENAME = EVT_PAGE_START + 31;



    //设置
    public static final int EVT_FUNCTION_GO_HOME = EVT_FUNCTION_START + 1;
    /**
     * The function (settings) IDs run from 5001 to 5030 with no gaps.
     */
    public static final int EVT_FUNCTION_GO_TAB = EVT_FUNCTION_START + 2;
    public static final int EVT_FUNCTION_GO_INPUT = EVT_FUNCTION_START + 3;
    public static final int EVT_FUNCTION_TAB_SELECT = EVT_FUNCTION_START + 4;
    public static final int EVT_FUNCTION_TAB_ADD = EVT_FUNCTION_START + 5;
    public static final int EVT_FUNCTION_TAB_LONG_ADD = EVT_FUNCTION_START + 6;
    public static final int EVT_FUNCTION_SET_FONT_SIZE = EVT_FUNCTION_START + 7;
    public static final int EVT_FUNCTION_SET_SCROLL_PAGE = EVT_FUNCTION_START + 8;
    public static final int EVT_FUNCTION_SET_COOKIES = EVT_FUNCTION_START + 9;
    public static final int EVT_FUNCTION_SET_CLEAR_HISTORY = EVT_FUNCTION_START + 10;
    public static final int EVT_FUNCTION_SET_UA = EVT_FUNCTION_START + 11;
    public static final int EVT_FUNCTION_SET_SEARCHER_ENGINE = EVT_FUNCTION_START + 12;
    public static final int EVT_FUNCTION_SET_RESTORE_DEFAULT = EVT_FUNCTION_START + 13;
    public static final int EVT_FUNCTION_GO_INPUT_VIEW = EVT_FUNCTION_START + 14;
    public static final int EVT_FUNCTION_NIGHT_MODE = EVT_FUNCTION_START + 15;
    public static final int EVT_FUNCTION_NIGHT_ANIM = EVT_FUNCTION_START + 16;
    public static final int EVT_FUNCTION_NO_IMAGE = EVT_FUNCTION_START + 17;
    public static final int EVT_FUNCTION_INCOGNITO = EVT_FUNCTION_START + 18;
    public static final int EVT_FUNCTION_FULL_SCREEN = EVT_FUNCTION_START + 19;
    public static final int EVT_FUNCTION_TURBO_DOWNLOAD = EVT_FUNCTION_START + 20;
    public static final int EVT_FUNCTION_ADD_BACKGROUND_TAB = EVT_FUNCTION_START + 21;
    public static final int EVT_FUNCTION_PULL_TO_HOME = EVT_FUNCTION_START + 22;
    public static final int EVT_FUNCTION_SLIDE_ENABLE = EVT_FUNCTION_START + 23;
    public static final int EVT_FUNCTION_TAB_CAPTURE = EVT_FUNCTION_START + 24;
    public static final int EVT_FUNCTION_CLEAR_DATA = EVT_FUNCTION_START + 25;
    public static final int EVT_FUNCTION_CHANGE_TOOLBAR_STYLE = EVT_FUNCTION_START + 26;
    /**
     * EVT_FUNCTION_YOUTUBE_PLUGIN is 5027.
     */
    public static final int EVT_FUNCTION_YOUTUBE_PLUGIN = EVT_FUNCTION_START + 27;
    public static final int EVT_FUNCTION_QUICK_SEARCH = EVT_FUNCTION_START + 28;
    public static final int EVT_FUNCTION_SET_FULL_VERSION = EVT_FUNCTION_START + 29;
    public static final int EVT_FUNCTION_HOME_SWITCH_PAGE = EVT_FUNCTION_START + 30;



    //全局
    public static final int EVT_GLOBAL_BACK = EVT_GLOBAL_START + 1;
    /**
     * The global IDs start at 6001, and the highest one defined is EVT_GLOBAL_STAR_NOTICE at 6014.
     */
    public static final int EVT_GLOBAL_BACK_CONFIRM = EVT_GLOBAL_START + 2;
    public static final int EVT_GLOBAL_HIDE_OTHERS = EVT_GLOBAL_START + 3;
    public static final int EVT_GLOBAL_HIDE_OTHERS_BY_NO_HISTORY = EVT_GLOBAL_START + 4;
    public static final int EVT_GLOBAL_SHOW_ME = EVT_GLOBAL_START + 4;
    public static final int EVT_GLOBAL_INTERCEPT_TOUCH = EVT_GLOBAL_START + 5;
    public static final int EVT_GLOBAL_KEYBOARD_STATE_CHANGE = EVT_GLOBAL_START + 6;
    public static final int EVT_GLOBAL_MENU_CLICK = EVT_GLOBAL_START + 7;
    public static final int EVT_GLOBAL_USER_CHANGE = EVT_GLOBAL_START + 8;
    /**
     * Offsets 9 to 14 (6009–6014) cover download, ad, news-category and notice events.
     */
    public static final int EVT_GLOBAL_DOWNLOAD_LIST_DELETE = EVT_GLOBAL_START + 9;
    public static final int EVT_GLOBAL_VIDEO_ADMEDIA_AD_SHOW = EVT_GLOBAL_START + 10;
    public static final int EVT_GLOBAL_NEWS_CATEGORY_CHANGED = EVT_GLOBAL_START + 11;
    public static final int EVT_GLOBAL_DOWNLOAD_START = EVT_GLOBAL_START + 12;
    public static final int EVT_GLOBAL_DOWNLOAD_NOTICE = EVT_GLOBAL_START + 13;
    public static final int EVT_GLOBAL_STAR_NOTICE = EVT_GLOBAL_START + 14;

    //工具箱
    public static final int EVT_TOOLBOX_FIND_IN_PAGE = EVT_TOOLBOX_START + 1;
    /**
     * The toolbox IDs are 8001 to 8003.
     */
    public static final int EVT_TOOLBOX_HIDE_FIND_PAGE = EVT_TOOLBOX_START + 2;
    public static final int EVT_TOOLBOX_SET_BRIGHTNESS = EVT_TOOLBOX_START + 3;


    /**
     * The gallery group has only one ID, 9001.
     */
    public static final int EVT_GALLERY_DELETE = EVT_GALLERY_START + 1;
}
