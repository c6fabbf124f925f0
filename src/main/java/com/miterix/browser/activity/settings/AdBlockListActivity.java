/*
 * Lists blocked hosts from AdBlockDao with their blocked counts, and offers an edit mode for
 * selecting and deleting entries. The title bar's right button toggles edit mode: it slides the
 * tools bar in or out and makes the rows slide their content on the next bind. In edit mode the
 * left button toggles select-all. The adapter reports row selection changes back through
 * AdBlockSelectionListener.onSelected. Delete asks for confirmation, removes each selected host
 * through the DAO, leaves edit mode and reloads the list. Edit state lives in both the activity
 * and the adapter, and onRightClick keeps them in step.
 */
package com.miterix.browser.activity.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.design.util.AppUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.AdListItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.view.TitleBarView;
import com.miterix.browser.view.dialog.CustomDialog;
import com.belbefen.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AdBlockListActivity extends BaseActivity implements TitleBarView.OnTitleBarClickListener,AdBlockSelectionListener {

    @Bind(R.id.q4) TitleBarView cv_header_view;
    @Bind(R.id.n6) RecyclerView rv_ad_block_list;
    @Bind(R.id.k0) LinearLayout ll_ad_block_tools;
    @Bind(R.id.r4) TextView tv_ad_delete;

    private AdBlockAdapter adapter;
    /**
     * Activity-side edit flag, flipped only by onRightClick and copied into the adapter there.
     */
    private boolean editMode;

    @Override
    public int getLayoutId() {
        return R.layout.a4;
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void initView(View view) {
        cv_header_view.setCommonClickListener(this);
        // The tools bar starts pushed down by the bq plus bs dimensions. onRightClick animates
        // back to this same sum when edit mode ends.
        ll_ad_block_tools.setTranslationY(AppUtils.INSTANCE.getDimension(R.dimen.bq)+ AppUtils.INSTANCE.getDimension(R.dimen.bs));
        // The layout manager logs an IndexOutOfBoundsException thrown during layout instead of
        // letting it end the activity.
        rv_ad_block_list.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                }catch (IndexOutOfBoundsException e){
                    LogUtils.logException(e);
                }
            }
        });
        adapter = new AdBlockAdapter(this);
        rv_ad_block_list.setAdapter(adapter);
        reloadAdList();
    }

    @Override
    public void onBackPressed() {
        // Back while editing leaves edit mode instead of closing the screen.
        if (editMode) {
            onRightClick();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Replaces the adapter's items with a fresh DAO query and redraws them. The right button is
     * enabled only when at least one host is listed.
     */
    private void reloadAdList(){
        adapter.setItems(AdBlockDao.getInstance().getAdList());
        adapter.notifyDataSetChanged();
        if(adapter != null ){
            cv_header_view.setRightBtnEnable(adapter.getItemCount() > 0);
        }
    }

    @OnClick({R.id.r3, R.id.r4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.r4:
                new CustomDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.settings_ad_delete_text))
                        .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                // Deletion goes by host name. Edit mode is then left so the tools
                                // bar hides, and the list is reloaded so removed hosts disappear
                                // and the right button reflects an empty list.
                                for(AdListItem adInfo: adapter.getSelectedItems()) {
                                    AdBlockDao.getInstance().deleteByHostName(adInfo.getAdHostName());
                                }
                                adapter.setEditMode(false);
                                onRightClick();
                                reloadAdList();
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.r3:
                onRightClick();
                break;
        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public boolean onLeftClick() {
        // Returns true only in edit mode, where the left button acts as select-all instead of its
        // normal action.
        if (editMode) {
            adapter.setAllSelected(!adapter.isAllSelected());
            // Animation is switched off before redrawing so the select-all toggle does not replay
            // the row slide.
            adapter.setAnimating(false);
            adapter.notifyDataSetChanged();
            cv_header_view.setLeftImage(adapter.isAllSelected() ? R.drawable.select_icon_large :
                    R.drawable.select_empty_icon_large);

            updateDeleteButton();
            return true;
        }
        return false;
    }

    @Override
    public void onRightClick() {
        // XOR with true flips the flag. The adapter gets the new value before any row is rebound.
        editMode ^= true;
        adapter.setEditMode(editMode);

        if (editMode) {
            cv_header_view.setLeftImage(R.drawable.select_icon_large);
            // Entering edit mode starts with every row selected, which matches the filled select
            // icon set just above.
            adapter.setAllSelected(true);
        } else {
            cv_header_view.setLeftImage(R.drawable.settings_back_icon);
        }

        ObjectAnimator animator;
        if (editMode) {
            // Both directions start from the current translation, so a toggle during a running
            // animation continues from where the bar is.
            animator = ObjectAnimator.ofFloat(ll_ad_block_tools, "translationY",
                    ll_ad_block_tools.getTranslationY(), 0);
        } else {
            animator = ObjectAnimator.ofFloat(ll_ad_block_tools, "translationY",
                    ll_ad_block_tools.getTranslationY(),
                    AppUtils.INSTANCE.getDimension(R.dimen.bq)+ AppUtils.INSTANCE.getDimension(R.dimen.bs));
        }
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            // Padding is applied after the slide. In edit mode the list gains bottom padding equal
            // to the tools bar's height so the bar does not cover the last rows; leaving edit mode
            // removes the padding.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (editMode) {
                    rv_ad_block_list.setPadding(0, 0, 0, ll_ad_block_tools.getHeight());
                } else {
                    rv_ad_block_list.setPadding(0, 0, 0, 0);
                }
            }
        });
        animator.start();

        // Every row rebound after this plays its slide. The flag stays set until onLeftClick
        // clears it.
        adapter.setAnimating(true);
        adapter.notifyDataSetChanged();

        updateDeleteButton();
    }

    @Override
    public void onTitleClick() {

    }

    /**
     * Called after a row's selection changes. It refreshes the select-all icon and the delete
     * button from the adapter's state.
     */
    @Override
    public void onSelected() {
        cv_header_view.setLeftImage(adapter.isAllSelected() ? R.drawable.select_icon_large :
                R.drawable.select_empty_icon_large);
        updateDeleteButton();
    }

    /**
     * Delete is enabled only while at least one row is selected.
     */
    private void updateDeleteButton() {
        tv_ad_delete.setEnabled(adapter.getSelectedItems().size() != 0);
    }

    static class AdBlockViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.gk)
        ImageView iv_ad_block_selector;
        @Bind(R.id.gj)
        ImageView iv_ad_block_item_icon;
        @Bind(R.id.r1)
        TextView tv_ad_block_item_hostname;
        @Bind(R.id.r2)
        TextView tv_ad_block_item_info;
        @Bind(R.id.tp)
        View v_ad_item_line;
        @Bind(R.id.jz)
        LinearLayout ll_ad_block_content;

        /**
         * A new row starts in place in edit mode. Otherwise it is shifted by the fi dimension,
         * with the sign taken from AppUtils.INSTANCE.isRtlDefaultLocale().
         */
        public AdBlockViewHolder(View itemView, boolean editMode) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ll_ad_block_content.setTranslationX(editMode ? 0 :
                    AppUtils.INSTANCE.isRtlDefaultLocale() ? -AppUtils.INSTANCE.getDimension(R.dimen.fi) :
                            AppUtils.INSTANCE.getDimension(R.dimen.fi));
        }
    }

    /**
     * Holds the host list, the edit and selection state, and the animating flag. The activity sets
     * these before each notifyDataSetChanged so that the next bind uses them.
     */
    static class AdBlockAdapter extends RecyclerView.Adapter {
        /**
         * Null until setItems is called; getItemCount treats null as zero rows.
         */
        List<AdListItem> items;
        boolean editMode;
        /**
         * Changed only by setAllSelected. Per-row selection changes selectedItems without touching
         * this flag here.
         */
        boolean allSelected;
        final float slideOffset = AppUtils.INSTANCE.getDimension(R.dimen.fi);
        /**
         * The activity reads this list to decide what to delete and whether delete is enabled.
         */
        List<AdListItem> selectedItems = new ArrayList<>();
        boolean animating = false;

        AdBlockSelectionListener listener;

        public AdBlockAdapter(AdBlockSelectionListener listener){
            this.listener = listener;
        }

        public List<AdListItem> getSelectedItems() {
            return selectedItems;
        }

        public void setItems(List<AdListItem> items) {
            this.items = items;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        /**
         * Selecting all copies every current item into the selection, so items must already be
         * set; clearing works either way.
         */
        public void setAllSelected(boolean allSelected) {
            this.allSelected = allSelected;
            if (allSelected) {
                selectedItems.clear();
                selectedItems.addAll(items);
            } else {
                selectedItems.clear();
            }
        }

        public boolean isAllSelected() {
            return allSelected;
        }

        public void setAnimating(boolean animate) {
            animating = animate;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The current edit mode is passed so a newly created row starts at the offset matching
            // the mode.
            return new AdBlockViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.d1, parent, false), editMode);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AdBlockViewHolder adBlockHolder = (AdBlockViewHolder) holder;
            final AdListItem item = items.get(position);

            adBlockHolder.tv_ad_block_item_hostname.setText(item.getAdHostName());
            // Masking with 0x00ffffff drops the alpha byte so the color fits an HTML font tag. For
            // example, 0xFF999999 is written as 999999.
            adBlockHolder.tv_ad_block_item_info.setText(
                    Html.fromHtml(AppUtils.INSTANCE.getString(R.string.settings_ad_block) +
                            String.format(": <font color='#%x'>", AppUtils.INSTANCE.getColor(R.color.base_text_light_color) & 0x00ffffff) +
                            item.getAdCount() + "</font>"));

            // The last row hides its divider, and every other row shows it again because rows are
            // reused.
            if (position + 1 == items.size()) {
                adBlockHolder.v_ad_item_line.setVisibility(View.GONE);
            } else {
                adBlockHolder.v_ad_item_line.setVisibility(View.VISIBLE);
            }

            // The selector mark is set in both cases so a reused row never keeps the mark from an
            // earlier item.
            if (selectedItems.contains(item)) {
                adBlockHolder.iv_ad_block_selector.setSelected(true);
            } else {
                adBlockHolder.iv_ad_block_selector.setSelected(false);
            }


            // Rows with a stored icon show that icon. Rows with null or empty icon bytes fall back
            // to the default web icon.
            if(item.getIconBytes()!=null && item.getIconBytes().length>0){
                ImageUtils.loadBytes(adBlockHolder.iv_ad_block_item_icon,item.getIconBytes());
            }else{
                adBlockHolder.iv_ad_block_item_icon.setImageResource(R.drawable.web_defult_icon);
            }
            ObjectAnimator animator;
            LinearLayout llContent = adBlockHolder.ll_ad_block_content;
            // Rows slide only while animating is set. The start and end offsets depend on editMode
            // and the sign from AppUtils.INSTANCE.isRtlDefaultLocale().
            if (animating) {
                if (editMode) {
                    // Entering edit mode moves the content from the offset back to 0. Leaving it
                    // moves the content from 0 out to the offset, the same resting positions the
                    // holder constructor uses.
                    animator = ObjectAnimator.ofFloat(llContent, "translationX",
                            AppUtils.INSTANCE.isRtlDefaultLocale() ? -slideOffset : slideOffset,
                            0);
                } else {
                    animator = ObjectAnimator.ofFloat(llContent, "translationX", 0,
                            AppUtils.INSTANCE.isRtlDefaultLocale() ? -slideOffset : slideOffset);
                }
                animator.setDuration(200);
                animator.addListener(new AdBlockAnimationListener(this));
                animator.start();
            }

            // The click listener is built with the adapter and the row position as it was at bind
            // time.
            adBlockHolder.itemView.setOnClickListener(new AdBlockItemClickListener(this,position));
        }
    }
}
