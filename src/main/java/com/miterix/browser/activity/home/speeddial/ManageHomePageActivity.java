/*
 * Lets the user reorder the home page sections with a drag handle and see each section's on/off
 * switch. initView builds the list of section codes from remote config flags, applies any saved
 * positions from the home_page_card_sort preference, reads each section's switch state, and
 * attaches a vertical list driven by an ItemTouchHelper. Every drag step swaps two entries in
 * dialTypes and rewrites the whole order to the preference. finish reports through the changed
 * extra whether that happened, and onDestroy logs the final order as one analytics event per
 * position.
 */
package com.miterix.browser.activity.home.speeddial;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.home.CardItemInfo;
import com.miterix.browser.config.RemoteConfig;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageHomePageActivity extends BaseActivity {
    public static final String HOMEPAGE_DATA = "homepage_data";

    @Bind(R.id.nd)
    RecyclerView rv_manage_home_page;
    android.support.v7.widget.helper.ItemTouchHelper itemTouchHelper;
    /**
     * Shared by the adapter, the drag callback and onDestroy; its order is the order shown, saved
     * and logged.
     */
    List<SpeedDialEntity.DialType> dialTypes;
    /**
     * Set true by saveHomePageStatus and never reset, so a single drag step is enough to report a
     * change.
     */
    private boolean changed = false;

    @Override
    public void finish() {
        // The flag travels back as an extra on the launching intent, set before super.finish so it
        // is part of the result.
        setResult(0xff, getIntent().putExtra("changed", changed));
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ah;
    }

    @Override
    public void initView(View view) {
        try {
            AnalyticsUtil.logEvent("homepage_manger", "manger_details_show", "manger_details_show");

            dialTypes = new ArrayList<>();
            // Sections are appended in a fixed order: the three config-gated codes, 10010 when a
            // recommended app is available, then 10006, which is always present.
            if(RemoteConfig.getInstance().getBoolean("home_page_switch_news")){
                dialTypes.add(new SpeedDialEntity.DialType(String.valueOf(10002)));
            }

            // 10009 additionally needs the app language to be English.
            if (RemoteConfig.getInstance().getBoolean("home_page_switch_youtube") && android.support.design.util.AppUtils.INSTANCE.isEnglishLanguage()) {
                dialTypes.add(new SpeedDialEntity.DialType(String.valueOf(10009)));
            }

            if(RemoteConfig.getInstance().getBoolean("home_page_switch_games")){
                dialTypes.add(new SpeedDialEntity.DialType(String.valueOf(10004)));
            }

            if (DialSwitchHelper.isRecommendAppAvailable()) {
                dialTypes.add(new SpeedDialEntity.DialType(String.valueOf(10010)));
            }

            dialTypes.add(new SpeedDialEntity.DialType(String.valueOf(10006)));

            String sortIndexString = SPUtils.getString("home_page_card_sort", "");
            //如果又缓存，就重新排序，没有缓存就不进行操作了
            if (!TextUtils.isEmpty(sortIndexString)) {
                String json = sortIndexString;
                // Values are the positions written by saveHomePageStatus or SpeedDialFragment; a
                // section code missing from the map keeps the sortIndex it already has.
                Map<String, Integer> sortIndexMap = JSON.parseObject(json, Map.class);
                // 给显示类型设置排序值
                for (SpeedDialEntity.DialType dialType : dialTypes) {
                    if (sortIndexMap.containsKey(dialType.dialType)) {
                        dialType.sortIndex = sortIndexMap.get(dialType.dialType);
                    }
                }

                // 根据排序值进行重新排序，用于展示排序
                Collections.sort(dialTypes, new Comparator<SpeedDialEntity.DialType>() {
                    @Override
                    public int compare(SpeedDialEntity.DialType o1, SpeedDialEntity.DialType o2) {
                        // Ascending sortIndex. Example: a saved map of 10006 to 0 and 10002 to 1
                        // puts 10006 first and 10002 second.
                        return o1.sortIndex >= o2.sortIndex ? 1 : -1;
                    }
                });
            }
            for (SpeedDialEntity.DialType dialType : dialTypes) {
                // The switch state is read after sorting, per section, so each row shows whether
                // that section is currently on.
                dialType.isDialSwitch = DialSwitchHelper.isDialSwitchOn(dialType);
            }
        } catch (Exception e) {
            // A failure above is only logged; dialTypes may then be partly built or unsorted, and
            // the list below is still set up with it.
            LogUtils.log("home manage " + e.toString());
        }
        // A vertical LinearLayoutManager, so DragCallback hands out up/down drag flags for every
        // row.
        rv_manage_home_page.setLayoutManager(new LinearLayoutManager(this));
        rv_manage_home_page.setAdapter(new ManageHomePageAdapter());
        itemTouchHelper = new android.support.v7.widget.helper.ItemTouchHelper(new DragCallback());
        itemTouchHelper.attachToRecyclerView(rv_manage_home_page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String name;
        // One event per final position, numbered from 1. Example: 10006 at index 0 logs action
        // manger_order_1 with name Most_visited; for codes not listed, the name comes from the
        // card's first title type and stays empty if that lookup throws.
        for (int j = 0; j < dialTypes.size(); j++) {
            SpeedDialEntity.DialType dialType = dialTypes.get(j);
            if (dialType.dialType.equals(String.valueOf(10006))) {
                name = "Most_visited";
            } else if (dialType.dialType.equals(String.valueOf(10009))) {
                name = android.support.design.util.AppUtils.INSTANCE.getHomeCategoryName(5);
            } else if (dialType.dialType.equals(String.valueOf(10002))) {
                name = android.support.design.util.AppUtils.INSTANCE.getHomeCategoryName(4);
            } else if (dialType.dialType.equals(String.valueOf(10004))) {
                name = android.support.design.util.AppUtils.INSTANCE.getHomeCategoryName(1);
            } else if (dialType.dialType.equals(String.valueOf(10010))) {
                name = android.support.design.util.AppUtils.INSTANCE.getHomeCategoryName(7);
            } else {
                name = "";
                try {
                    name = android.support.design.util.AppUtils.INSTANCE.getHomeCategoryName(((CardItemInfo) dialType.cardManageInfo.getMaterial().getTitle().get(0)).getTitleType());
                } catch (Exception ee) {

                }

            }
            AnalyticsUtil.logEvent("homepage_manger", "manger_order_" + (j + 1), name);

        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
    }

    @Override
    public void onNightMode() {
    }

    /**
     * Rewrites the whole order from dialTypes, each entry's key mapped to its current index; 10001
     * entries are keyed by card id, every other code by the code itself. Example: the list 10002,
     * 10006 saves 10002 to 0 and 10006 to 1. The map is built fresh, so keys not in dialTypes are
     * dropped from the preference.
     */
    public void saveHomePageStatus() {
        // 排序参数，即第几项，0代表第一项
        int sortIndex = 0;

        // 由于部分项是没有相应id的，使用指定字符串来代替
        Map<String, Integer> sortIndexMap = new HashMap<>();

        for (SpeedDialEntity.DialType dialType : dialTypes) {
            String id ;
            if (dialType.dialType.equals(String.valueOf(10001))) {
                id = dialType.cardManageInfo.getCareManage().getCardId();
            } else {
                id = dialType.dialType;
            }
            sortIndexMap.put(id, sortIndex);
            sortIndex++;
        }

        String json = JSON.toJSONString(sortIndexMap);
        SPUtils.put("home_page_card_sort", json);
        // Marks the result that finish sends back.
        changed = true;
    }


    /**
     * One row; its fields are filled by ButterKnife.bind in the constructor.
     */
    class ManageHomePageViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.pv)
        Switch mangeSwitch;
        @Bind(R.id.hq)
        View mangeHandleBar;
        @Bind(R.id.sb)
        TextView manageCardName;

        public ManageHomePageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ManageHomePageAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ManageHomePageViewHolder(LayoutInflater.from(ManageHomePageActivity.this).inflate(R.layout.dy, parent, false));
        }

        @Override
        public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
            final ManageHomePageViewHolder viewHolder = (ManageHomePageViewHolder) holder;
            // Label text and the name handed to the switch listener are chosen by section code;
            // 10006 uses a string resource and the others use AppUtils category lookups with fixed
            // category numbers.
            final SpeedDialEntity.DialType dialType = dialTypes.get(position);
            String trackName;
            if (dialType.dialType.equals(String.valueOf(10006))) {
                viewHolder.manageCardName.setText(R.string.new_home_most_visited);
                trackName = "Most_visited";

            } else if(dialType.dialType.equals(String.valueOf(10009))) {
                viewHolder.manageCardName.setText(android.support.design.util.AppUtils.INSTANCE.getHomeCategoryTitle(5));
                trackName = android.support.design.util.AppUtils.INSTANCE.getHomeCategoryName(5);
            }else if(dialType.dialType.equals(String.valueOf(10002))){
                viewHolder.manageCardName.setText(android.support.design.util.AppUtils.INSTANCE.getHomeCategoryTitle(4));
                trackName = android.support.design.util.AppUtils.INSTANCE.getHomeCategoryName(4);
            }else if(dialType.dialType.equals(String.valueOf(10004))){
                viewHolder.manageCardName.setText(android.support.design.util.AppUtils.INSTANCE.getHomeCategoryTitle(1));
                trackName = android.support.design.util.AppUtils.INSTANCE.getHomeCategoryName(1);
            } else if (dialType.dialType.equals(String.valueOf(10010))) {
                viewHolder.manageCardName.setText(android.support.design.util.AppUtils.INSTANCE.getHomeCategoryTitle(7));
                trackName = android.support.design.util.AppUtils.INSTANCE.getHomeCategoryName(7);
            } else {
                // For other codes the label comes from the card's first title type; if that lookup
                // throws, the label is left untouched and trackName stays empty.
                trackName = "";
                try {
                    viewHolder.manageCardName.setText(android.support.design.util.AppUtils.INSTANCE.getHomeCategoryTitle(((CardItemInfo) dialType.cardManageInfo.getMaterial().getTitle().get(0)).getTitleType()));
                    trackName = android.support.design.util.AppUtils.INSTANCE.getHomeCategoryName(((CardItemInfo) dialType.cardManageInfo.getMaterial().getTitle().get(0)).getTitleType());
                } catch (Exception ee) {

                }
            }
            // The switch shows the state read in initView; a new click listener with this
            // dialType, holder and trackName is attached on every bind.
            viewHolder.mangeSwitch.setChecked(dialType.isDialSwitch);
            viewHolder.mangeSwitch.setOnClickListener(new DialSwitchClickListener(this, dialType, viewHolder, trackName));
            // The handle bar gets its own touch listener because DragCallback turns long-press
            // drag off.
            viewHolder.mangeHandleBar.setOnTouchListener(new HandleBarTouchListener(this, viewHolder));
        }


        @Override
        public int getItemCount() {
            // dialTypes can still be null if initView threw before creating it.
            if (dialTypes == null) {
                return 0;
            }
            return dialTypes.size();
        }
    }

    public class DragCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {
        // 根据布局方向返回拖动和滑动方向标志
        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                     RecyclerView.ViewHolder viewHolder) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // In ItemTouchHelper's direction bits, 15 is up, down, left and right for
                // dragging, and 3 is up and down for swiping.
                final int dragFlags = 15;
                final int swipeFlags = 3;
                return android.support.v7.widget.helper.ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            } else if (layoutManager instanceof LinearLayoutManager) {
                final int linearLayoutManagerOrientation = ((LinearLayoutManager) layoutManager)
                        .getOrientation();
                final int dragFlags;
                final int swipeFlags;
                if (linearLayoutManagerOrientation == LinearLayoutManager.HORIZONTAL) {
                    // Horizontal list: drag left or right (12), swipe up or down (3).
                    dragFlags = 12;
                    swipeFlags = 3;
                    return android.support.v7.widget.helper.ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                } else if (linearLayoutManagerOrientation == LinearLayoutManager.VERTICAL) {
                    // Vertical list, the case used here: drag up or down (3), swipe left or right
                    // (12), though swiping is turned off by isItemViewSwipeEnabled.
                    dragFlags = 3;
                    swipeFlags = 12;
                    return android.support.v7.widget.helper.ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    dragFlags = 0;
                    swipeFlags = 0;
                    return android.support.v7.widget.helper.ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                }
            }
            // Any other layout manager allows no movement.
            return 0;
        }

        // 不支持长按拖动
        @Override
        public boolean isLongPressDragEnabled() {
            // Drag therefore starts only through an explicit ItemTouchHelper.startDrag call.
            return false;
        }

        // 交换位置并保存排序
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();
            int adapterPosition = viewHolder.getAdapterPosition();
            int targetPosition = target.getAdapterPosition();
            // Called each time the dragged row passes another, so the item moves one step per
            // call. Example: dragging 10002 at index 0 below 10006 at index 1 swaps them and saves
            // 10006 to 0 and 10002 to 1.
            Collections.swap(dialTypes, adapterPosition, targetPosition);
            // The order is saved on every step, so the preference matches the list even if the
            // drag stops part way.
            saveHomePageStatus();

            recyclerViewAdapter.notifyItemMoved(adapterPosition, targetPosition);
            // Returning false means ItemTouchHelper does not call onMoved; the adapter was already
            // told about the move above.
            return false;
        }

        /**
         * Left empty because swiping is disabled below.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        // 不支持滑动
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }
}
