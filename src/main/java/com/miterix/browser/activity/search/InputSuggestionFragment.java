/*
 * Shows search suggestions for typed text in a vertical RecyclerView backed by SuggestionsAdapter.
 * The host sets a click listener with setSearchInputListener before initView, which hands it to
 * the adapter once. After that, each setSearchKeyWork call asks the adapter to fetch suggestions
 * for the new query.
 */
package com.miterix.browser.activity.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import base.core.net.ActivityTracker;

import com.hub.browser.R;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;

public class InputSuggestionFragment extends BaseFragment {

    private SuggestionsAdapter adapter;

    @Bind(R.id.nc)
    RecyclerView rv_input_suggestion;

    private SuggestionsAdapter.SuggestionClickListener searchInputListener;

    @Override
    public int getResID() {
        return R.layout.c1;
    }

    @Override
    public void initView(View view) {
        rv_input_suggestion.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_input_suggestion.setAdapter(adapter = new SuggestionsAdapter());
        adapter.setListener(searchInputListener);
    }


    @Override
    public void onEvent(EventInfo busEvent) {

    }

    @Override
    public void onNightMode() {

    }

    public void setSearchInputListener(SuggestionsAdapter.SuggestionClickListener listener) {
        searchInputListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the view is torn down, the host activity is removed from ActivityTracker by class
        // name; this is skipped when the fragment is already detached.
        if (getActivity() != null) {
            ActivityTracker.getInstance()
                    .removeActivity(getActivity().getClass().getName());
        }
    }

    public void setSearchKeyWork(String word) {
        // Calls made before initView has created the adapter are ignored, and the query is not
        // kept for later.
        if (adapter != null) {
            adapter.fetchSuggestions(getActivity(), word);
        }
    }

}
