package com.miterix.browser.activity.tab;

/**
 * What the cards of the tab switcher ask of it.
 */
public interface TabActions {

    /**
     * Told which card was chosen, closed with its close button, or swiped away.
     */
    interface TabActionListener {

        void onTabSelect(int position);

        void onTabClose(int position);

        void onTabSlideClose(int position);
    }
}
