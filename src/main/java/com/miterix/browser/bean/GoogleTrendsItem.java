package com.miterix.browser.bean;

/**
 * A hot search word from the Google Trends feed, cached as JSON under "hot_google_word_content".
 */
public class GoogleTrendsItem {

    public String title;
}
