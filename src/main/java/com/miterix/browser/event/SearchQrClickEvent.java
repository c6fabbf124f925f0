package com.miterix.browser.event;

/**
 * Posted by SearchBarView when its QR icon is tapped; BrowserActivity answers it by opening the
 * QR scanner.
 */
public class SearchQrClickEvent {
}
