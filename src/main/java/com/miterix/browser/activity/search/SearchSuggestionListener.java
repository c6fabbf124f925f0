package com.miterix.browser.activity.search;

import android.text.TextUtils;

/**
 * Suggestion clicks of the search screen: a suggestion searches its URL, or its title when it has
 * none; a fast link opens its URL.
 */
class SearchSuggestionListener implements SuggestionsAdapter.SuggestionClickListener {

    final SearchActivity host;

    SearchSuggestionListener(SearchActivity host) {
        this.host = host;
    }

    void onSuggestionClick(SuggestionsAdapter.Suggestion suggestion) {
        host.search(TextUtils.isEmpty(suggestion.url) ? suggestion.title : suggestion.url);
    }

    void onFastLinkClick(SuggestionsAdapter.Suggestion suggestion) {
        host.search(suggestion.url);
    }
}
