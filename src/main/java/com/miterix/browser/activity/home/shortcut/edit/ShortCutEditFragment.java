/*
 * Full-screen editor for the home shortcuts: a five-column RecyclerView backed by ShortCutAdapter,
 * with the spacer row spanning all five columns and an ItemTouchHelper whose drag callback
 * reorders the list through moveItem. initView creates the adapter, helper and views that
 * changeItem, getShortCutList, onConfigurationChanged and the listener methods rely on. The list
 * container is sized after the first layout and again on rotation, in portrait as rows of
 * itemHeight plus a fixed dimension. Add and delete taps come back through ShortCutEditListener.
 */
package com.miterix.browser.activity.home.shortcut.edit;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.shortcut.add.AddShortCutFragment;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ShortCutItem;
import com.belbefen.utils.ScreenUtils;

import java.util.List;

@SuppressLint("ValidFragment") public class ShortCutEditFragment extends BaseFragment implements ShortCutEditListener {

    private GridLayoutManager layoutManager;
    RecyclerView      recyclerView;
    View              listContainer;

    ShortCutAdapter                    adapter;
    private ItemTouchHelper            touchHelper;
    /**
     * Top margin of the list container in portrait and height of the spacer row.
     */
    int                                topOffset;
    @Bind(R.id.dv) View                rootView;
    private TextView                   doneButton;
    private int                        initialOffset;
    /**
     * Height of one grid row, used for the portrait container height.
     */
    int                                itemHeight;

    @Override public void onResume() {
        super.onResume();
        BrowserApp.runInBackground(new FragmentInitTask(this));
    }

    public ShortCutEditFragment(int initoffset, int itemHeight) {
        initialOffset = initoffset;
        this.itemHeight = itemHeight;
    }

    /**
     * Takes adapter positions and removes the spacer offset, e.g. positions 3 and 5 move list
     * items 2 and 4.
     */
    public void changeItem(int from, int to) {
        adapter.moveItem(from - 1, to - 1);
    }

    @Override public int getResID() {
        return R.layout.c5;
    }

    public List<ShortCutItem> getShortCutList() {
        return adapter.getItems();
    }

    @Override public void initView(View view) {
        // setStatusBarColor exists only from API 21; onDestroyView restores the base color.
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().setStatusBarColor(android.support.design.util.AppUtils.INSTANCE.getColor(R.color.home_edit_short_cut_bg));
        }

        view.setVisibility(View.INVISIBLE);
        topOffset = initialOffset;
        // A negative initial offset becomes 0; in landscape ScreenUtils' offset replaces it
        // whatever the initial value.
        if (initialOffset < 0) topOffset = 0;
        if (android.support.design.util.AppUtils.INSTANCE.isLandscape(getActivity())) {
            topOffset = ScreenUtils.getTopOffset();
        }

        listContainer = view.findViewById(R.id.og);
        recyclerView = (RecyclerView) view.findViewById(R.id.nf);
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getContext(), 5));

        ItemDragCallback callback = new ItemDragCallback() {

            @Override protected void beforeDrag(RecyclerView.ViewHolder viewHolder) {

            }

            @Override protected void onDragging(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Drag positions are adapter positions; subtracting 1 turns them into list indexes
                // for moveItem.
                int fromPosition = srcHolder.getAdapterPosition() - 1;
                int toPosition = targetHolder.getAdapterPosition() - 1;
                adapter.moveItem(fromPosition, toPosition);
            }

            @Override protected void clearView(RecyclerView.ViewHolder viewHolder) {

            }

            @Override protected void onSwiped() {

            }
        };

        touchHelper = new ItemTouchHelper(callback);

        // 第一项为顶部留白，占满一整行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                if (position == 0) {
                    return 5;
                }
                return 1;
            }
        });

        // The spacer starts at topOffset, the same value used as the container's top margin in
        // portrait.
        adapter = new ShortCutAdapter(getActivity(), touchHelper, ShortCutEditFragment.this, topOffset);
        recyclerView.setAdapter(adapter);

        // Posted so it runs after layout, when recyclerView's measured height is known; it stops
        // if the fragment no longer has an activity or window manager.
        recyclerView.post(new Runnable() {
            @Override public void run() {
                if (getActivity() == null || getActivity().getWindowManager() == null) {
                    return;
                }
                FrameLayout.LayoutParams params;
                if (android.support.design.util.AppUtils.INSTANCE.isLandscape(getActivity())) {
                    params = (FrameLayout.LayoutParams) listContainer.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    params.height = recyclerView.getMeasuredHeight();


                } else {
                    params = (FrameLayout.LayoutParams) listContainer.getLayoutParams();
                    params.setMargins(0, topOffset, 0, 0);
                    int itemHeight = ShortCutEditFragment.this.itemHeight;
                    // Rows are (position count - 2) / 5 + 1, i.e. shortcuts plus the Add tile in
                    // rows of five: 7 shortcuts give 9 positions and 2 rows, 20 shortcuts give 21
                    // positions and 4 rows. The R.dimen.gl size is added on top.
                    params.height = itemHeight * ((recyclerView.getAdapter().getItemCount() - 2) / 5 + 1) + (int) android.support.design.util.AppUtils.INSTANCE.getDimension(R.dimen.gl);
                }
                listContainer.setLayoutParams(params);
            }
        });

        touchHelper.attachToRecyclerView(recyclerView);

        doneButton = (TextView) view.findViewById(R.id.oh);
        doneButton.setText(getResources().getString(R.string.base_done).toUpperCase());
        // Done leaves the editor through the activity's back handling.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape drops the spacer and sizes the container to the list. Portrait restores the
        // spacer height and the container's top margin and row-based height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adapter.setSpacerHeight(0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listContainer.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.height = recyclerView.getMeasuredHeight();
            listContainer.setLayoutParams(params);

        } else {
            adapter.setSpacerHeight(topOffset);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listContainer.getLayoutParams();
            params.setMargins(0, topOffset, 0, 0);
            // Same row formula as in initView, using the current item count.
            params.height = itemHeight * ((recyclerView.getAdapter().getItemCount() - 2) / 5 + 1) + (int) android.support.design.util.AppUtils.INSTANCE.getDimension(R.dimen.gl);
            listContainer.setLayoutParams(params);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Restores the status bar color that initView replaced with the editor background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(android.support.design.util.AppUtils.INSTANCE.getColor(R.color.base_background));
        }
    }

    @Override public void onNightMode() {

    }

    @Override public void onEvent(EventInfo eventInfo) {

    }


    /**
     * The position is ignored; any Add tap opens AddShortCutFragment in container R.id.bm.
     */
    @Override public void onItemClick(int position) {
        ((BaseActivity) getActivity()).addFragment(R.id.bm, new AddShortCutFragment());
    }

    @Override public void onItemDeleteClick(ShortCutItem model) {
        // removeItem also deletes the database row and posts the data-changed event.
        adapter.removeItem(model);
    }

}
