package com.miterix.browser.bean;

/**
 * Sent with event 6004 when going back: the class name of the fragment left and of the fragment
 * to show again.
 */
public class FragmentHistoryItem {

    private final String lastFragmentName;
    private final String fragmentName;

    public FragmentHistoryItem(String lastFragmentName, String fragmentName) {
        this.lastFragmentName = lastFragmentName;
        this.fragmentName = fragmentName;
    }

    public String getFragmentName() {
        return fragmentName;
    }
}
