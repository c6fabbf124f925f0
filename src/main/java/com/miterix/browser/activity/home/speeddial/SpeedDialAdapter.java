/*
 * Feeds the home page RecyclerView from a list of dial types, each a numeric code kept as a
 * string. updateDialList builds that list and getItemViewType turns each code back into an int.
 * onCreateViewHolder then picks a layout and holder for that int, and onBindViewHolder fills and
 * themes the holder according to its class. The type 1 holder receives the shortcut list and is
 * kept so refreshRecommend can reach it; card sections show a horizontal inner list through
 * CardItemAdapter. Theme work is skipped when the night-mode flag tagged on a view matches the
 * current setting, and show events are logged once per id per holder or inner adapter.
 */
package com.miterix.browser.activity.home.speeddial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.util.AppUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.util.prefs.ConditionUtils;
import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.bean.home.CardItemInfo;
import com.miterix.browser.bean.home.CardManageItem;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.activity.home.speeddial.apprecommend.AppRecommendCard;
import com.miterix.browser.activity.home.speeddial.guide.GuideHolder;
import com.miterix.browser.activity.home.speeddial.j.HeaderHolder;
import com.miterix.browser.activity.home.speeddial.k.MostVisitedHeader;
import com.miterix.browser.activity.home.speeddial.news.NewsCard;
import com.miterix.browser.activity.home.speeddial.recommend.RecommendCardHolder;
import com.miterix.browser.activity.home.speeddial.youtube.VideoCard;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.view.home.SearchBarView;
import com.belbefen.utils.SPUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SpeedDialAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount returns 0 until updateDialList fills it.
     */
    private SpeedDialEntity.DialList dialTypes = new SpeedDialEntity.DialList();
    private Context context;

    /**
     * Set whenever a type 1 holder is created; it stays null until then, which makes
     * refreshRecommend do nothing.
     */
    private RecommendCardHolder recommendHolder;

    private SearchBarView searchBar;

    /**
     * Passed unchanged to each RecommendCardHolder this adapter creates.
     */
    private List<ShortCutItem> shortcuts;

    public SpeedDialAdapter(Context context, List<ShortCutItem> shortcutItems, SearchBarView searchBar) {
        this.recommendHolder = null;
        this.context = context;
        this.searchBar = searchBar;
        this.shortcuts = shortcutItems;
    }

    public void refreshRecommend() {
        if (this.recommendHolder != null) {
            this.recommendHolder.refresh();
        }
    }

    /**
     * Matches entries whose code equals the decimal text of i and notifies the position indexOf
     * gives for each match, so only those rows rebind.
     */
    public void refreshDialType(int i) {
        Iterator<SpeedDialEntity.DialType> it = this.dialTypes.iterator();
        while (it.hasNext()) {
            SpeedDialEntity.DialType next = it.next();
            if (next.dialType.equals(String.valueOf(i))) {
                notifyItemChanged(this.dialTypes.indexOf(next));
            }
        }
    }

    /**
     * Rebuilds the list in a fixed order: type 1 first, then type 101 while the
     * home_guide_first_click preference is still false, then the given cards in their own order,
     * then type 10007 last. For example, two cards with the preference unset yield five rows: 1,
     * 101, card, card, 10007.
     */
    public void updateDialList(SpeedDialEntity.DialList dialList) {
        this.dialTypes = new SpeedDialEntity.DialList();
        this.dialTypes.add(new SpeedDialEntity.DialType(String.valueOf(1)));
        if (!SPUtils.getBoolean("home_guide_first_click", false)) {
            this.dialTypes.add(new SpeedDialEntity.DialType(String.valueOf(101)));
        }
        this.dialTypes.addAll(dialList);
        this.dialTypes.add(new SpeedDialEntity.DialType(String.valueOf(10007)));
        notifyDataSetChanged();
    }

    /**
     * Removes entries of type 101 and notifies each removed position; any exception is printed and
     * swallowed.
     */
    public void removeGuideItem() {
        try {
            for (int i = 0; i < this.dialTypes.size(); i++) {
                if (this.dialTypes.get(i).dialType.equals(String.valueOf(101))) {
                    this.dialTypes.remove(i);
                    notifyItemRemoved(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (this.dialTypes == null) {
            return 0;
        }
        return this.dialTypes.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Codes are compared as strings. The codes 0, 10004 and 10008 map to themselves, but
        // onCreateViewHolder has no case for them, so they get an empty placeholder holder. Any
        // unknown code returns 10001 and is shown as a card section.
        String str = this.dialTypes.get(i).dialType;
        if (str.equals(String.valueOf(0))) {
            return 0;
        }
        if (str.equals(String.valueOf(1))) {
            return 1;
        }
        if (str.equals(String.valueOf(10008))) {
            return 10008;
        }
        if (str.equals(String.valueOf(10001))) {
            return 10001;
        }
        if (str.equals(String.valueOf(10007))) {
            return 10007;
        }
        if (str.equals(String.valueOf(10006))) {
            return 10006;
        }
        if (str.equals(String.valueOf(10009))) {
            return 10009;
        }
        if (str.equals(String.valueOf(10002))) {
            return 10002;
        }
        if (str.equals(String.valueOf(10004))) {
            return 10004;
        }
        if (str.equals(String.valueOf(10010))) {
            return 10010;
        }
        if (str.equals(String.valueOf(101))) {
            return 101;
        }
        return 10001;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Applies the stored night-mode setting to the context before each holder is inflated.
        SettingsHelper.setNightMode(context, SettingsHelper.isNightMode());

        // The nested switches act as one lookup: 101, 10001, 10002, 10006, 10007, 10009 and 10010
        // each get their own layout and holder, and any other type gets an empty View.
        if (i != 1) {
            switch (i) {
                case 101:
                    return new GuideHolder(LayoutInflater.from(this.context).inflate(R.layout.cm, viewGroup, false));
                case 10001:
                    return new CardSectionHolder(LayoutInflater.from(this.context).inflate(R.layout.ck, viewGroup, false));
                case 10002:
                    return new NewsCard(LayoutInflater.from(this.context).inflate(R.layout.cn, viewGroup, false));
                default:
                    switch (i) {
                        case 10006:
                            return new MostVisitedHeader(LayoutInflater.from(this.context).inflate(R.layout.ct, viewGroup, false));
                        case 10007:
                            return new ManageCardHolder(LayoutInflater.from(this.context).inflate(R.layout.cs, viewGroup, false));
                        default:
                            switch (i) {
                                case 10009:
                                    return new VideoCard(LayoutInflater.from(this.context).inflate(R.layout.cp, viewGroup, false));
                                case 10010:
                                    return new AppRecommendCard(LayoutInflater.from(this.context).inflate(R.layout.cl, viewGroup, false));
                                default:
                                    return new RecyclerView.ViewHolder(new View(this.context)) {};
                            }
                    }
            }
        } else {
            // Each new type 1 holder replaces the stored one, so refreshRecommend reaches only the
            // most recently created holder.
            this.recommendHolder = new RecommendCardHolder(LayoutInflater.from(this.context).inflate(R.layout.co, viewGroup, false), this.shortcuts);
            return this.recommendHolder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {

        // The first chain binds by holder class, and only the first matching branch runs.
        if (holder instanceof MostVisitedHeader) {
            ((MostVisitedHeader) holder).loadData();
        } else if (holder instanceof ManageCardHolder) {
            ManageCardHolder manageCardHolder = (ManageCardHolder) holder;
            manageCardHolder.title.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_2));
            manageCardHolder.icon.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.new_home_speed_dial_setting));
            manageCardHolder.divider.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.home_space_color));
        } else if (holder instanceof CardSectionHolder) {
            ((CardSectionHolder) holder).bindCard(this.dialTypes.get(i).cardManageInfo);
        } else if (holder instanceof VideoCard) {
            ((VideoCard) holder).applyTheme();
        } else if (holder instanceof RecommendCardHolder) {
            ((RecommendCardHolder) holder).bind(this.searchBar);
        } else if (holder instanceof AppRecommendCard) {
            AppRecommendCard appRecommendCard = (AppRecommendCard) holder;
        } else if (holder instanceof GuideHolder) {
            GuideHolder guideHolder2 = (GuideHolder) holder;
            guideHolder2.startFlashAnimation();
            guideHolder2.applyBackground();
        } else if (holder instanceof NewsCard) {
            NewsCard newsCard2 = (NewsCard) holder;
            newsCard2.applyTheme();
            // Loads news only when the card has no items yet, so rebinding a recycled card does
            // not reload it.
            if (newsCard2.items == null) {
                newsCard2.loadData();
            }
        }
        // This second chain runs after the first, so a CardSectionHolder is bound above and then
        // themed here.
        if (holder instanceof SpeedDialItemHolder) {
            ((SpeedDialItemHolder) holder).applyTheme();
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // Recolors only when the view has no night-mode tag yet or the tag differs from the
            // current mode. The tag is updated first, and the inner list is refreshed so its rows
            // pick up the new colors.
            if (headerHolder.itemView.getTag(R.id.gb) == null || ((Boolean) headerHolder.itemView.getTag(R.id.gb)).booleanValue() != SettingsHelper.isNightMode()) {
                headerHolder.itemView.setTag(R.id.gb, Boolean.valueOf(SettingsHelper.isNightMode()));
                headerHolder.titleView.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));
                headerHolder.headerView.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.home_space_color));
                headerHolder.expandArrow.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.menu_right_enable));
                headerHolder.moreText.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));
                headerHolder.emptyText.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));
                if (headerHolder.list.getAdapter() != null) {
                    headerHolder.list.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Holder for the last row, type 10007; a click opens ManageHomePageActivity with the current
     * dial list under the homepage_data extra.
     */
    class ManageCardHolder extends RecyclerView.ViewHolder {

        View divider;
        TextView title;
        ImageView icon;
        View newBadge;

        public ManageCardHolder(View itemView) {
            super(itemView);
            // Logged once per holder construction, not once per bind.
            AnalyticsUtil.logEvent("homepage_manger","manger_show");
            ViewGroup header = (ViewGroup) itemView.findViewById(R.id.ky);
            ViewGroup indicator = (ViewGroup) itemView.findViewById(R.id.kx);
            title = itemView.findViewById(R.id.cc);
            icon = itemView.findViewById(R.id.ca);
            divider = itemView.findViewById(R.id.fa);
            newBadge = itemView.findViewById(R.id.cb);
            // The badge shows when ConditionUtils.getBoolean(true, ...) returns true for the
            // home_manage_card_first_click key; a click writes false to that key through SPUtils
            // and hides the badge.
            if (ConditionUtils.getBoolean(true, "home_manage_card_first_click")) {
                newBadge.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.put("home_manage_card_first_click", false);
                    newBadge.setVisibility(View.GONE);
                    // context must be an Activity, since it is cast for startActivityForResult;
                    // the result comes back to that activity with request code 255.
                    Intent intent = new Intent(context, ManageHomePageActivity.class);
                    intent.putExtra("homepage_data", dialTypes);
                    ((Activity) context).startActivityForResult(intent, 255);
                    AnalyticsUtil.logEvent("homepage_manger","manger_click");
                }
            });

        }
    }

    /**
     * Card row with a title, an optional more link and a horizontal list of items fed by a
     * CardItemAdapter.
     */
    class CardSectionHolder extends SpeedDialItemHolder {
        TextView extraText;
        View moreContainer;
        RecyclerView list;
        TextView moreButton;

        /**
         * Card ids whose show event this holder has already logged, so rebinding the same card
         * logs it only once.
         */
        Set<String> reportedIds = new HashSet<>();


        void bindCard(CardManageItem cardManageInfo) {

            // Without material nothing is changed, so the holder keeps whatever it showed before.
            if (cardManageInfo.getMaterial() == null)
                return;
            List<CardItemInfo> items = null;
            final List<CardItemInfo> title = cardManageInfo.getMaterial().getTitle();
            // Title text, category, more link and show event all come from the first title entry;
            // an empty title list leaves items null and the inner list untouched.
            if (title != null && title.size() > 0) {

                CardItemInfo cardItemInfo = title.get(0);
                this.title.setText(AppUtils.INSTANCE.getHomeCategoryTitle(cardItemInfo.getTitleType()));
                if (list != null && list.getAdapter() != null) {
                    CardItemAdapter adapter = (CardItemAdapter) list.getAdapter();
                    // Maps the title type to the inner adapter's category and item source. Type 1
                    // gives category 1 with generalized icons, and types 2, 7 and 6 give
                    // categories 2, 4 and 3 with small pictures. Any other type leaves items null.
                    if (cardItemInfo.getTitleType() == 1) {
                        adapter.category = 1;
                        items = cardManageInfo.getMaterial().getGeneralizedIcon();
                    } else if (cardItemInfo.getTitleType() == 2) {
                        adapter.category = 2;
                        items = cardManageInfo.getMaterial().getSmallPicture();
                    } else if (cardItemInfo.getTitleType() == 7) {
                        adapter.category = 4;
                        items = cardManageInfo.getMaterial().getSmallPicture();
                    } else if (cardItemInfo.getTitleType() == 6) {
                        adapter.category = 3;
                        items = cardManageInfo.getMaterial().getSmallPicture();
                    }
                }

                // The more area is hidden when there is no more link.
                if (TextUtils.isEmpty(cardItemInfo.getMoreLink())) {
                    moreContainer.setVisibility(View.GONE);
                } else {
                    moreContainer.setVisibility(View.VISIBLE);
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // For title type 1 a click only logs an analytics event; other types
                            // post a page-load event that carries the more link.
                            if (cardItemInfo.getTitleType()==1){
                                AnalyticsUtil.logEvent("homepage_game","game_more","more_click");
                            }else {
                                EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL,cardItemInfo.getMoreLink());
                            }
                        }
                    });
                }

                // A show event is logged only for title types 1, 2 and 7, but the id is recorded
                // for every type, so type 6 never logs.
                if (!reportedIds.contains(cardItemInfo.getId())) {
                    String value;
                    String key;
                    if (cardItemInfo.getTitleType() == 1) {
                        key = "homepage_game";
                        value = "game_show";
                        AnalyticsUtil.logEvent(key,value,value);
                    } else if (cardItemInfo.getTitleType() == 2) {
                        key = "homepage_life";
                        value = "life_show";
                        AnalyticsUtil.logEvent(key,value,value);
                    } else if (cardItemInfo.getTitleType() == 7) {
                        key = "homepage_recommend_app";
                        value = "recommend_app_show";
                        AnalyticsUtil.logEvent(key,value,value);
                    }
                    reportedIds.add(cardItemInfo.getId());
                }
            }


            if (items != null && items.size() > 0) {
                if (list.getAdapter() != null) {
                    CardItemAdapter cardItemAdapter1 = (CardItemAdapter) list.getAdapter();
                    List<CardItemInfo> items1 = cardItemAdapter1.items;
                    // The inner list is swapped and redrawn only when the new items differ by
                    // equals from the current ones.
                    if (items1 == null || !items1.equals(items)) {
                        cardItemAdapter1.items = items;
                        cardItemAdapter1.notifyDataSetChanged();
                    }
                }
            }
        }

        public CardSectionHolder(View itemView) {
            super(itemView);
            // Tags the view with the current night mode at creation, so the first applyTheme call
            // in the same mode returns early and the layout's own colors stay.
            itemView.setTag(R.id.gb, Boolean.valueOf(SettingsHelper.isNightMode()));
            list = (RecyclerView) itemView.findViewById(R.id.n_);
            // The inner list scrolls horizontally, draws a divider between items and does not take
            // focus.
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.home_youtube_item_divider));
            list.addItemDecoration(dividerItemDecoration);
            list.setAdapter(new CardItemAdapter());
            list.setFocusable(false);
            moreButton = itemView.findViewById(R.id.b3);
            extraText = itemView.findViewById(R.id.b4);
            // extraText starts hidden, and nothing in this class makes it visible again.
            extraText.setVisibility(View.GONE);
            moreContainer = itemView.findViewById(R.id.k4);
        }


        @Override
        protected void applyTheme() {
            // Skip when the theme tagged on the view is already the current one
            if (itemView.getTag(R.id.gb) != null && ((Boolean) itemView.getTag(R.id.gb)).booleanValue() == SettingsHelper.isNightMode()) {
                return;
            }
            // The tag is updated before recoloring so repeated binds in the same mode skip this
            // work.
            itemView.setTag(R.id.gb, Boolean.valueOf(SettingsHelper.isNightMode()));
            super.applyTheme();
            moreButton.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));
            extraText.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));
            // Redrawing the inner list lets its rows apply the text color for the new mode.
            if (list.getAdapter() != null) {
                list.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Inner adapter for one card's items; category selects which of the three tab layouts each row
     * shows.
     */
    class CardItemAdapter extends RecyclerView.Adapter {
        /**
         * Null until bindCard supplies a list; while it is null, getItemCount reports 5, so five
         * rows without content are drawn.
         */
        List<CardItemInfo> items;
        /**
         * Item ids whose show events this adapter has already logged.
         */
        Set<String> shownIds = new HashSet<>();

        /**
         * Set by bindCard to a value from 1 to 4; categories 2 and 4 share the same tab.
         */
        int category = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardItemHolder(LayoutInflater.from(context).inflate(R.layout.cf, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            CardItemHolder holder = (CardItemHolder) viewHolder;
            // All tabs are hidden first because holders are recycled across categories. Then one
            // tab is shown, and text and icon are looked up inside it, since each tab holds its
            // own views with those ids.
            holder.gameTab.setVisibility(View.GONE);
            holder.lifeTab.setVisibility(View.GONE);
            holder.appTab.setVisibility(View.GONE);
            if (category == 1) {
                holder.gameTab.setVisibility(View.VISIBLE);
                holder.text = holder.gameTab.findViewById(R.id.ev);
                holder.icon = holder.gameTab.findViewById(R.id.eu);
            } else if (category == 2 || category == 4) {
                holder.lifeTab.setVisibility(View.VISIBLE);
                holder.text = holder.lifeTab.findViewById(R.id.ev);
                holder.icon = holder.lifeTab.findViewById(R.id.eu);
            } else if (category == 3) {
                holder.appTab.setVisibility(View.VISIBLE);
                holder.text = holder.appTab.findViewById(R.id.ev);
                holder.icon = holder.appTab.findViewById(R.id.eu);
            } else {
                return;
            }

            // Placeholder rows, and any index beyond the list, keep the chosen tab visible but get
            // no content.
            if (items == null || items.size() <= i) {
                return;
            }
            try {
                CardItemInfo item = items.get(i);
                ImageUtils.loadUrlByRadius(holder.icon, item.getIconUrl(), R.color.home_news_default_color, (int) AppUtils.INSTANCE.getDimension(R.dimen.h0));
                holder.text.setText(item.getMultiDescription());
                holder.itemView.setOnClickListener(new CardItemClickListener(this, item));
                holder.text.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));
                // Show events are logged once per item id. Categories 1, 2 and 4 log the item's
                // self name; category 3 logs nothing, though its id is still recorded.
                if (!shownIds.contains(item.getId())) {
                    String key;
                    String value;
                    if (category == 1) {

                        key = "homepage_game";
                        value = "game_detail_show";

                        AnalyticsUtil.logEvent(key,value,item.getSelfName());

                        // Every third position also logs a slide event with the 1-based position:
                        // i = 2 logs 3, and i = 5 logs 6.
                        if (i%3 == 2) {
                            key = "homepage_game";
                            value = "game_slide";

                            AnalyticsUtil.logEvent(key,value,String.valueOf(i+1));
                        }
                    } else if (category == 2) {

                        key = "homepage_life";
                        value = "life_show";

                        AnalyticsUtil.logEvent(key,value,item.getSelfName());

                        if (i%3 == 2) {
                            AnalyticsUtil.logEvent("homepage_life","life_slide",String.valueOf(i+1));
                        }
                    } else if (category == 4) {

                        key = "homepage_recommend_app";
                        value = "recommend_app_show";

                        AnalyticsUtil.logEvent(key,value,item.getSelfName());

                        if (i%3 == 2) {
                            AnalyticsUtil.logEvent("homepage_recommend_app","recommend_app_slide",String.valueOf(i+1));
                        }
                    }
                    shownIds.add(item.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            if (this.items == null) {
                return 5;
            }
            return this.items.size();
        }
    }

    /**
     * Row holder for inner card items; icon and text are first found on the whole row, then
     * replaced in onBindViewHolder by the views inside the visible tab.
     */
    class CardItemHolder extends RecyclerView.ViewHolder {
        View gameTab;
        View lifeTab, appTab;
        ImageView icon;
        TextView text;

        public CardItemHolder(View itemView) {
            super(itemView);
            itemView.setTag(R.id.gb, Boolean.valueOf(SettingsHelper.isNightMode()));
            icon = (ImageView) itemView.findViewById(R.id.eu);
            text = itemView.findViewById(R.id.ev);
            gameTab = itemView.findViewById(R.id.bi);
            lifeTab = itemView.findViewById(R.id.bj);
            appTab = itemView.findViewById(R.id.bk);
        }
    }
}
