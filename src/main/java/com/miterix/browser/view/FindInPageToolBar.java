/*
 * Finds text in a MixedWebView page from an input bar. Each edit clears old highlights and starts
 * a new asynchronous search. The WebView reports results to onFindResultReceived, which updates
 * the match counter. The previous and next buttons step through matches, and the close button
 * detaches the bar, clears highlights and hides the keyboard.
 */
package com.miterix.browser.view;

import android.content.Context;
import android.support.design.util.AppUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.search.SearchInputHelper;
import com.miterix.browser.webcore.MixedWebView;

public class FindInPageToolBar extends LinearLayout implements View.OnClickListener, TextWatcher, WebView.FindListener {
    private EditText searchInput;
    private View prevButton;
    private View nextButton;
    private View closeButton;
    private MixedWebView webView;
    private TextView matchCountView;

    public FindInPageToolBar(final Context context, MixedWebView webView) {
        super(context);
        inflate(context, R.layout.df, this);
        this.webView = webView;
        searchInput = (EditText) findViewById(R.id.d5);
        prevButton = findViewById(R.id.as);
        nextButton = findViewById(R.id.ar);
        closeButton = findViewById(R.id.aq);
        matchCountView = (TextView) findViewById(R.id.s5);

        searchInput.setText("");
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        searchInput.addTextChangedListener(this);
        // Focus and keyboard are requested after 250 ms, giving the bar time to be attached, and
        // only if the hosting activity is still alive.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.INSTANCE.isActivityAlive(context)) {
                    searchInput.requestFocus();
                    SearchInputHelper.showKeyboard(searchInput);
                }
            }
        }, 250);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (AppUtils.INSTANCE.isActivityAlive(context)) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                        SearchInputHelper.hideKeyboard(searchInput);
                    }
                }
                // Returning false lets the editor's default action handling continue after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // findNext(false) steps back and findNext(true) steps forward; both are skipped without a
        // WebView.
        if (v == prevButton) {
            if (webView == null) return;
            webView.findNext(false);

        } else if (v == nextButton) {
            if (webView == null) return;
            webView.findNext(true);
        } else if (v == closeButton) {
            // The bar removes itself from its parent, so it has to be added again for another
            // search.
            ViewParent parent = getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            if (webView != null) {
                webView.clearMatches();
                SearchInputHelper.hideKeyboard(searchInput);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing first drops highlights from the previous query; the listener is set again on
        // each edit so results reach this bar.
        if (webView != null) {
            webView.clearMatches();
            webView.setFindListener(this);
            webView.findAllAsync(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        // Partial counts show as they arrive, since isDoneCounting is not checked. The ordinal is
        // zero-based, so the first of five matches shows 1/5; with no matches the counter is
        // hidden.
        matchCountView.setVisibility(numberOfMatches > 0 ? VISIBLE : GONE);
        if (numberOfMatches > 0) {
            matchCountView.setText((activeMatchOrdinal + 1) + "/" + numberOfMatches);
        }
    }
}
