/*
 * Feeds a RecyclerView of search suggestions drawn from three sources: history entries matching
 * the keyword (type 3), top-site fast links (type 2), and suggestion terms fetched from the search
 * engine (type 1). fetchSuggestions rebuilds the local part at once, then sends an HTTP request
 * tagged with the activity's class name, cancelling any earlier request with that tag. On success
 * the local part is rebuilt and the remote terms are appended after it. A suggestion's type
 * selects both its view type and its layout. Clicks go to the listener, which is cast to
 * SearchSuggestionListener.
 */
package com.miterix.browser.activity.search;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.utils.SearchEngineUtils;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import base.core.net.ActivityTracker;
import base.core.net.HttpRequest;

import org.json.JSONArray;

/**
 * The adapter used by the auto-complete list.
 * 历史记录，网络搜索
 */
public class SuggestionsAdapter extends RecyclerView.Adapter {

    /**
     * One row's data. Type 1 has a null url, type 2 carries the site in both title and url, and
     * type 3 holds a history title and URL.
     */
    public static class Suggestion {
        public Suggestion(String title2, String url2, int type2) {
            this.title = title2;
            this.url = url2;
            this.type = type2;
        }

        public String title;
        public String url;
        public int type;
    }

    /**
     * Must be a SearchSuggestionListener when a row is clicked, because both holders cast it to
     * that type.
     */
    private SuggestionClickListener listener;
    /**
     * Order after a rebuild: fast links first, then history entries, then any remote terms
     * appended at the end.
     */
    private List<Suggestion> suggestions = new ArrayList<>();

    /**
     * Clears and rebuilds the list with history and fast-link entries only, notifying after the
     * clear and after each addition. Because every entry goes in at index 0, the query's order is
     * reversed. For example, history [A,B,C] followed by fast links [x,y] ends as [y,x,C,B,A].
     */
    private void loadLocalSuggestions(String keyword) {
        try {
            suggestions.clear();
            notifyDataSetChanged();
            List<HistoryItem> list = HistoryDatabase.getInstance().queryByKeyword(3L, keyword);

            for (HistoryItem item : list) {
                suggestions.add(0, new Suggestion(item.getTitle(), item.getUrl(), 3));
            }

            notifyDataSetChanged();

            // Fast links are only offered once more than 5 seconds have passed since the first search
            if (SPUtils.getLong("search_fastlink_time") == 0) {
                // The first call stores the current time, and later calls measure from that stored
                // moment.
                SPUtils.put("search_fastlink_time", System.currentTimeMillis());
            }
            long temp = System.currentTimeMillis() - SPUtils.getLong("search_fastlink_time");
            // For example, a search made 6000 ms after the stored time gives temp = 6000 > 5000,
            // so the flag is saved. Nothing here clears it, so it stays on from then on.
            if (temp > 1000 * 5) {
                SPUtils.put("search_fastlink_enable", true);
            }

            if (SPUtils.getBoolean("search_fastlink_enable", false)) {
                List<String> currentList = android.support.design.util.AppUtils.INSTANCE.searchTopWebsites(keyword);
                if (currentList.size() > 0) {
                    for (String url : currentList) {
                        // Fast links are also prepended, so they sit above the history entries.
                        suggestions.add(0, new Suggestion(url, url, 2));
                    }
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building leaves the list empty rather than partly filled.
            suggestions.clear();
        }
    }

    /**
     * Gets the correct suggestion text.
     *
     * @param suggestion the suggestion.
     * @return the text.
     */
    private String getSuggestionText(Suggestion suggestion) {
        // Prefers the url. Remote keyword suggestions have a null url, so their title is used
        // instead.
        String suggestionText;
        String title = suggestion.title;
        String url = suggestion.url;
        if (TextUtils.isEmpty(url)) {
            suggestionText = title;
        } else {
            suggestionText = url;
        }
        return suggestionText;
    }

    /**
     * Retrieve suggestions for the specified {@code keyword} and add them to the adapter.
     *
     * @param activity the activity the request is tagged with.
     * @param keyword the keyword used to retrieve suggestions.
     */
    public void fetchSuggestions(final Activity activity, final String keyword) {

        // Does nothing once the activity is gone, so no request is tagged with a dead activity.
        if (!android.support.design.util.AppUtils.INSTANCE.isActivityAlive(activity)) return;

        // A null, empty or whitespace-only keyword just empties the list.
        if (TextUtils.isEmpty(keyword) || keyword.trim().length() == 0) {
            suggestions.clear();
            notifyDataSetChanged();
            return;
        }

        // Local results are shown straight away, before the network reply arrives.
        loadLocalSuggestions(keyword);
        // Drop any request still pending for this activity
        ActivityTracker.getInstance().cancel(activity.getClass().getName());

        // The keyword is URI-encoded and placed into the engine's suggestion URL format string.
        String url = String.format(SearchEngineUtils.getSearchSuggestionUrl(), Uri.encode(keyword));

        HttpRequest.Builder request = new HttpRequest.Builder();
        request.url(url);
        // This tag matches the earlier cancel call, so the next keystroke's fetch drops this
        // request if it is still pending.
        request.tag(activity.getClass().getName());
        request.cache(false);
        request.callback(new HttpRequest.Callback() {
            @Override
            public void onResult(boolean isSuccess, String response) {
                // On failure the local results already shown are left as they are.
                if (isSuccess) {
                    try {
                        LogUtils.debug("!=!", "keyword---" + keyword);
                        // Rebuilding first drops remote terms from any earlier reply, so terms
                        // never pile up across responses.
                        loadLocalSuggestions(keyword);
                        // Reads element 1 of the top-level array as the list of terms. For
                        // example, ["cat",["cats","catfish"]] appends two type-1 rows.
                        JSONArray array = new JSONArray(response).getJSONArray(1);
                        for (int i = 0; i < array.length(); i++) {
                            suggestions.add(new Suggestion(array.getString(i), null, 1));
                            LogUtils.debug("!=!", "keyword=====" + keyword);
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ActivityTracker.getInstance().execute(request.build());
    }

    public void setListener(SuggestionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    /**
     * Maps types 1, 2 and 3 to themselves. A position outside the list falls back to 1, and any
     * other type gets the default view type.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            Suggestion suggestion = suggestions.get(position);
            if (suggestion.type == 1) {
                return 1;
            }
            switch (suggestion.type) {
                case 2:
                    return 2;
                case 3:
                    return 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Keyword rows use the key icon and hide the URL line. History rows use the web icon and
        // show their URL.
        if (holder instanceof SuggestionViewHolder) {
            SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
            if (suggestions.get(position).type == 1) {
                suggestionViewHolder.iv_suggestion_icon.setImageResource(R.drawable.search_suggestion_key_icon);
                suggestionViewHolder.tv_suggestion_title.setText(suggestions.get(position).title);
                suggestionViewHolder.tv_suggest_url.setVisibility(View.GONE);
            } else {
                suggestionViewHolder.iv_suggestion_icon.setImageResource(R.drawable.search_history_web_icon);
                suggestionViewHolder.tv_suggestion_title.setText(suggestions.get(position).title);
                suggestionViewHolder.tv_suggest_url.setText(suggestions.get(position).url);
                suggestionViewHolder.tv_suggest_url.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof FastLinkViewHolder) {
            FastLinkViewHolder fastLinkViewHolder = (FastLinkViewHolder) holder;
            fastLinkViewHolder.tv_search_fastlink_title.setText(suggestions.get(position).title);
            // Fast links store the same string as title and url, so using the title here shows the
            // site address.
            fastLinkViewHolder.tv_search_fastlink_url.setText(suggestions.get(position).title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 3 share the suggestion layout and type 2 uses the fast-link layout. Any
        // other view type yields no holder.
        if (viewType == 1 || viewType == 3) {
            SuggestionViewHolder suggestionViewHolder = new SuggestionViewHolder(LayoutInflater.from(BrowserApp.getAppContext()).inflate(R.layout.dj, parent, false));
            return suggestionViewHolder;
        } else if (viewType == 2) {
            FastLinkViewHolder fastLinkViewHolder = new FastLinkViewHolder(LayoutInflater.from(BrowserApp.getAppContext()).inflate(R.layout.di, parent, false));
            return fastLinkViewHolder;
        }
        return null;
    }

    /**
     * Inner, non-static class, so its click handler reads the adapter's current listener and
     * suggestions list.
     */
    public class FastLinkViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.i6)
        ImageView iv_search_fastlink;
        @Bind(R.id.sr)
        TextView tv_search_fastlink_title;
        @Bind(R.id.ss)
        TextView tv_search_fastlink_url;

        public FastLinkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView's NO_POSITION, reported while the row is being removed or
                    // rebound, so the click is ignored.
                    if (getAdapterPosition() == -1) {
                        return;
                    }
                    // The size check guards against a list that shrank after this row was laid
                    // out.
                    if (listener != null && suggestions.size() > getAdapterPosition()) {
                        ((SearchSuggestionListener) listener).onFastLinkClick(suggestions.get(getAdapterPosition()));
                    }
                }
            });
        }
    }


    /**
     * One handler serves both the whole row and the choose icon, told apart by which view was
     * clicked.
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.ik)
        ImageView iv_suggestion_icon;
        @Bind(R.id.t2)
        TextView tv_suggestion_title;
        @Bind(R.id.t1)
        TextView tv_suggest_url;
        @Bind(R.id.ij)
        ImageView iv_suggestion_choose;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            iv_suggestion_choose.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == -1) {
                return;
            }
            // A row click hands the whole suggestion to the listener.
            if (v == itemView) {
                if (listener != null && suggestions.size() > getAdapterPosition()) {
                    ((SearchSuggestionListener) listener).onSuggestionClick(suggestions.get(getAdapterPosition()));
                }
            } else if (v == iv_suggestion_choose) {
                if (listener != null && suggestions.size() > getAdapterPosition()) {
                    Suggestion suggestion = suggestions.get(getAdapterPosition());
                    // The text follows getSuggestionText, so a history row puts its URL in the
                    // search box and a keyword row puts its term.
                    String text = getSuggestionText(suggestion);
                    // Put the chosen suggestion into the search box for further editing
                    SearchSuggestionListener suggestionListener = (SearchSuggestionListener) listener;
                    suggestionListener.host.et_search.setText(text);
                    // Moves the caret to the end of the inserted text.
                    suggestionListener.host.et_search.setSelection(text.length());
                }
            }
        }
    }

    /**
     * Declares no methods. Implementations must be SearchSuggestionListener for clicks to work,
     * since the holders cast to that type.
     */
    public interface SuggestionClickListener {
    }
}
