package com.miterix.browser.webcore;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miterix.browser.webcore.model.HistoryItem2;
import com.miterix.browser.webcore.view.BrowserWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The child web views of a MixedWebView, oldest first, and the one shown. Back and forward move
 * through the shown view's own history first, then to the view below or above it. A new view
 * replaces the views above the shown one.
 */
class TWebHisList {

    final MixedWebView parent;

    private final List<BrowserWebView> webViews = new ArrayList<>();

    /**
     * Index of the shown view in webViews, -1 while there is none.
     */
    private int currentIndex = -1;

    TWebHisList(MixedWebView parent) {
        this.parent = parent;
    }

    List<BrowserWebView> getWebViews() {
        return webViews;
    }

    BrowserWebView getCurrent() {
        if (currentIndex < 0 || currentIndex >= webViews.size()) {
            return null;
        }
        return webViews.get(currentIndex);
    }

    /**
     * Releases the views above the shown one, puts webView on top, fills the parent with it and
     * shows it.
     */
    void addWebView(BrowserWebView webView) {
        while (webViews.size() > currentIndex + 1) {
            webViews.remove(webViews.size() - 1).release();
        }
        webViews.add(webView);
        parent.addView((View) webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show(webViews.size() - 1);
    }

    /**
     * Releases webView. When it was shown, the view below it is shown instead.
     */
    void removeWebView(BrowserWebView webView) {
        int index = webViews.indexOf(webView);
        if (index < 0) {
            return;
        }
        webViews.remove(index);
        webView.release();
        if (index <= currentIndex) {
            currentIndex--;
        }
        if (currentIndex < 0 && !webViews.isEmpty()) {
            currentIndex = 0;
        }
        show(currentIndex);
    }

    /**
     * The current view hands webView to the engine's new-window message msg, and webView goes on
     * top.
     */
    void addNewWindow(BrowserWebView webView, Object msg) {
        if (webView == null) {
            return;
        }
        getCurrent().sendTransport(webView, msg);
        addWebView(webView);
    }

    boolean canGoBack() {
        BrowserWebView current = getCurrent();
        return current != null && (current.canGoBack() || currentIndex > 0);
    }

    boolean canGoForward() {
        BrowserWebView current = getCurrent();
        return current != null && (current.canGoForward() || currentIndex < webViews.size() - 1);
    }

    /**
     * An entry reached inside the shown view is pending, as the engine still loads it. Showing the
     * view below gives that view's entry, already loaded.
     */
    HistoryItem2 goBack() {
        BrowserWebView current = getCurrent();
        if (current.canGoBack()) {
            HistoryItem2 item = current.goBackItem();
            item.setPending(true);
            return item;
        }
        if (currentIndex > 0) {
            show(currentIndex - 1);
        }
        return getCurrentItem();
    }

    HistoryItem2 goForward() {
        BrowserWebView current = getCurrent();
        if (current.canGoForward()) {
            HistoryItem2 item = current.goForwardItem();
            item.setPending(true);
            return item;
        }
        if (currentIndex < webViews.size() - 1) {
            show(currentIndex + 1);
        }
        return getCurrentItem();
    }

    /**
     * Entries of the views below the shown one, plus the shown view's own index.
     */
    int getHistoryIndex() {
        BrowserWebView current = getCurrent();
        if (current == null) {
            return 0;
        }
        int index = current.getHistoryIndex();
        for (int i = 0; i < currentIndex; i++) {
            index += webViews.get(i).getHistoryCount();
        }
        return index;
    }

    int getHistoryCount() {
        int count = 0;
        for (BrowserWebView webView : webViews) {
            count += webView.getHistoryCount();
        }
        return count;
    }

    /**
     * Keeps each view's state under "web_view_" and its index, the number of views and the shown
     * index.
     */
    void saveState(Bundle bundle) {
        bundle.putInt("web_view_count", webViews.size());
        bundle.putInt("web_view_index", currentIndex);
        for (int i = 0; i < webViews.size(); i++) {
            Bundle state = new Bundle();
            webViews.get(i).saveStateTo(state);
            bundle.putBundle("web_view_" + i, state);
        }
    }

    /**
     * Rebuilds the views kept by saveState through the parent's createWebView and shows the one
     * that was shown.
     */
    void restoreState(Bundle bundle) {
        int count = bundle.getInt("web_view_count");
        for (int i = 0; i < count; i++) {
            Bundle state = bundle.getBundle("web_view_" + i);
            if (state == null) {
                continue;
            }
            BrowserWebView webView = parent.createWebView();
            if (webView == null) {
                continue;
            }
            webView.restoreStateFrom(state);
            addWebView(webView);
        }
        show(Math.min(bundle.getInt("web_view_index"), webViews.size() - 1));
    }

    void destroy() {
        for (BrowserWebView webView : webViews) {
            webView.release();
        }
        webViews.clear();
        currentIndex = -1;
    }

    private HistoryItem2 getCurrentItem() {
        BrowserWebView current = getCurrent();
        HistoryItem2 item = current.getHistoryItem(current.getHistoryIndex());
        if (item == null) {
            item = new HistoryItem2(current.getUrl(), current.getTitle(), current.getUrl(), null);
        }
        return item;
    }

    /**
     * Only the view at index stays visible.
     */
    private void show(int index) {
        currentIndex = index;
        for (int i = 0; i < webViews.size(); i++) {
            ((View) webViews.get(i)).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }
}
