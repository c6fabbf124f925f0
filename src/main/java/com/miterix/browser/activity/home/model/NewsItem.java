package com.miterix.browser.activity.home.model;

/**
 * One news entry of the news card's cache. The card only counts the entries, so none of their
 * fields is read.
 */
public class NewsItem {
}
