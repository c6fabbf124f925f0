package com.miterix.browser.activity.settings;

/**
 * Told by the ad block list whenever a row's selection changes.
 */
interface AdBlockSelectionListener {

    void onSelected();
}
