package com.miterix.browser.activity.home.speeddial;

import com.miterix.browser.bean.home.CardManageItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rows of the home page card list. A row's dialType string is its view type, and for server
 * cards (10001) cardManageInfo holds the card.
 */
public class SpeedDialEntity {

    /**
     * The ordered rows, passed whole to the manage screen as an extra.
     */
    public static class DialList extends ArrayList<DialType> {
    }

    public static class DialType implements Serializable {

        public String dialType;
        /**
         * Position from the saved order ("home_page_card_sort"), used to sort the rows.
         */
        public int sortIndex;
        /**
         * Whether the card is switched on, as shown by the manage screen's switch.
         */
        public boolean isDialSwitch;
        /**
         * Not serialized: the manage screen builds its own rows and does not read them back.
         */
        public transient CardManageItem cardManageInfo;

        public DialType(String dialType) {
            this.dialType = dialType;
        }
    }
}
