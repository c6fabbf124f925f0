package com.miterix.browser.activity.home.speeddial;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.bean.home.CardItemInfo;
import com.miterix.browser.config.RemoteConfig;
import com.belbefen.utils.SPUtils;

import java.util.List;

/**
 * On/off state of each home page card. A card's state is stored under "home_switch_" plus its
 * name (news, youtube, games, recommend_app, most_visited) or, for a server card, its card id.
 * Until the user switches it, a card follows its remote default.
 */
public class DialSwitchHelper {

    /**
     * Same key as saveHomePageStatus: the card id for server cards, the dial type otherwise.
     */
    private static String cardKey(SpeedDialEntity.DialType dialType) {
        if (dialType.dialType.equals(String.valueOf(10001))) {
            return dialType.cardManageInfo.getCareManage().getCardId();
        }
        return dialType.dialType;
    }

    private static String switchKey(String cardKey) {
        if (cardKey.equals(String.valueOf(10002))) {
            return "home_switch_news";
        } else if (cardKey.equals(String.valueOf(10009))) {
            return "home_switch_youtube";
        } else if (cardKey.equals(String.valueOf(10004))) {
            return "home_switch_games";
        } else if (cardKey.equals(String.valueOf(10010))) {
            return "home_switch_recommend_app";
        } else if (cardKey.equals(String.valueOf(10006))) {
            return "home_switch_most_visited";
        }
        return "home_switch_" + cardKey;
    }

    /**
     * Remote default for a card the user has not switched. Server cards are on.
     */
    private static boolean defaultSwitch(String cardKey) {
        RemoteConfig config = RemoteConfig.getInstance();
        if (cardKey.equals(String.valueOf(10002))) {
            return config.getBoolean("home_page_switch_news_default");
        } else if (cardKey.equals(String.valueOf(10009))) {
            return config.getBoolean("home_page_switch_youtube_default");
        } else if (cardKey.equals(String.valueOf(10004))) {
            return config.getBoolean("home_page_switch_games_default");
        } else if (cardKey.equals(String.valueOf(10010))) {
            return config.getBoolean("home_page_switch_recommend_app_default");
        } else if (cardKey.equals(String.valueOf(10006))) {
            return config.getBoolean("home_page_switch_most_visited");
        }
        return true;
    }

    public static boolean isDialSwitchOn(SpeedDialEntity.DialType dialType) {
        String cardKey = cardKey(dialType);
        return SPUtils.getBoolean(switchKey(cardKey), defaultSwitch(cardKey));
    }

    public static void setDialSwitch(SpeedDialEntity.DialType dialType, boolean on) {
        setCardSwitch(cardKey(dialType), on);
    }

    /**
     * key is a card key as in the saved order: a dial type or a server card id.
     */
    public static void setCardSwitch(String key, boolean on) {
        SPUtils.put(switchKey(key), on);
    }

    /**
     * The recommended apps from the remote "home_page_recommend_app_data" JSON list, or null when
     * there is none or it does not parse.
     */
    public static List<CardItemInfo> getRecommendApps() {
        String data = RemoteConfig.getInstance().getString("home_page_recommend_app_data");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return JSON.parseArray(data, CardItemInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The recommend-app card can be offered only when there are apps to show.
     */
    public static boolean isRecommendAppAvailable() {
        List<CardItemInfo> apps = getRecommendApps();
        return apps != null && !apps.isEmpty();
    }
}
