/*
 * Hosts the recent-entry list under the search input and, when the clipboard holds newly copied
 * URL text, inflates a bar offering it. initView reads the clipboard and the last clipboard text
 * saved through SPUtils. It hands the adapter the listener set earlier and registers a
 * RecentEventListener on the bus. Long presses open a delete menu placed at the touch that onTouch
 * recorded, so the menu appears only after onTouch has run. createClearButton builds a footer
 * whose confirmation clears all browsing history and registers another bus listener.
 */
package com.miterix.browser.activity.search;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import base.core.bus.BusEvent;

import com.hub.browser.R;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.db.BrowsingHistoryManager;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.MenuDialog;
import com.belbefen.utils.ScreenUtils;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class InputRecentFragment extends BaseFragment {

    @Bind(R.id.nb)
    RecyclerView rv_input_recent;

    @Bind(R.id.fs)
    ViewStub inputClipViewStub;

    InputRecentAdapter adapter;

    /**
     * Set it through setOnInputRecentItemClickListener before initView. initView passes its value
     * to the adapter once, and the setter does not update the adapter.
     */
    private InputRecentAdapter.ItemClickListener itemClickListener;

    View clipView = null;
    ClipboardManager clipboardManager;
    /**
     * The last event passed to onTouch; its coordinates place the long-press menu relative to the
     * RecyclerView.
     */
    MotionEvent lastTouchEvent;

    /**
     * Clipboard text already seen, persisted under RECENT_CLIP_STRING so that the same copy is
     * offered only once across fragment instances.
     */
    String clipText;
    public static final String RECENT_CLIP_STRING = "recent_clip_string";

    @Override
    public int getResID() {
        return R.layout.c0;
    }

    @Override
    public void initView(View view) {
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // With the empty default, any nonempty clipboard text counts as new the first time.
        clipText = SPUtils.getString(RECENT_CLIP_STRING, "");
        rv_input_recent.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_input_recent.setNestedScrollingEnabled(false);
        rv_input_recent.setAdapter(adapter = new InputRecentAdapter(getContext(), new ArrayList()));
        adapter.setOnItemClickListener(this.itemClickListener);
        adapter.setOnItemLongClickListener(new InputRecentAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(InputRecentItem item) {
                // The menu is shown at the last touch position
                if (lastTouchEvent != null) {
                    MenuDialog dialog = new MenuDialog(getActivity());
                    List<String> list = new ArrayList<>();
                    list.add(getString(R.string.base_delete));
                    // The menu holds a single delete entry; RecentItemClickListener gets both the
                    // list and the item so it can act on the chosen entry.
                    dialog.showItems(rv_input_recent, (int) lastTouchEvent.getX(), (int) lastTouchEvent.getY(), list,
                            new RecentItemClickListener(InputRecentFragment.this, list, item));
                }
            }
        });
        BusEvent.getInstance().register(new RecentEventListener(this));

        // Offer the clipboard text only when it changed since the last time it was seen
        String clipString = "";
        try {
            if (clipboardManager != null && clipboardManager.getPrimaryClip() != null &&
                    clipboardManager.getPrimaryClip().getItemCount() > 0) {
                // ClipData.Item.getText can return null for non-text clips. The catch below then
                // absorbs the exception, and clipString stays empty.
                clipString = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            }
            // Example: copying the same URL and opening the input twice gives equal strings, so
            // the second time clipString is blanked and no bar appears; a different string is
            // saved and offered.
            if (clipString.equals(clipText)) {
                clipString = "";
            } else {
                SPUtils.put(RECENT_CLIP_STRING, clipString);
                this.clipText = clipString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bar appears only for nonblank text that URLUtil accepts as a URL. Plain text is
        // still saved above, but it is not offered.
        if (!TextUtils.isEmpty(clipString.trim())) {
            if (URLUtil.isValidUrl(clipString.trim())) {
                View clipLayout = inputClipViewStub.inflate();
                ((TextView) clipLayout.findViewById(R.id.s9)).setText(clipString);
                ((ImageView) clipLayout.findViewById(R.id.hm)).setColorFilter(android.support.design.util.AppUtils.INSTANCE.getColor(R.color.base_theme_color));
                // An inner child and the whole bar get separate listeners, and both hold the
                // clipboard text.
                clipLayout.findViewById(R.id.hl).setOnClickListener(new PasteUrlClickListener(this, clipString));
                clipLayout.setOnClickListener(new ClipViewClickListener(this, clipString));
            }
        }
    }

    @Override
    public void onEvent(EventInfo busEvent) {

    }

    @Override
    public void onNightMode() {

    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Keeps a reference to the event for the long-press handler, then defers to the base
        // handling.
        lastTouchEvent = event;
        return super.onTouch(event);
    }


    public void setOnInputRecentItemClickListener(InputRecentAdapter.ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Called from the clear confirmation after history is cleared; each call registers a new
     * RecentEventListener on the bus.
     */
    final void registerEventListener() {
        BusEvent.getInstance().register(new RecentEventListener(this));
    }

    public View createClearButton() {
        LinearLayout view = new LinearLayout(getContext());
        view.setGravity(Gravity.CENTER);
        TextView textView = new TextView(getContext());
        textView.setText(R.string.input_delete_all_text);
        // The unit is COMPLEX_UNIT_PX because getDimension already returns pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, android.support.design.util.AppUtils.INSTANCE.getDimension(R.dimen.nu));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(android.support.design.util.AppUtils.INSTANCE.getColor(R.color.search_btn_clear_color));
        view.addView(textView);
        // -1 is MATCH_PARENT for the width; the height is 56dp converted to pixels.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, ScreenUtils.dpToPx(56.0F)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder dialog = new CustomDialog.Builder(getActivity())
                        .setTitle(android.support.design.util.AppUtils.INSTANCE.getString(R.string.settings_clear_browsering_history) + "?")
                        .setNegativeButton(android.support.design.util.AppUtils.INSTANCE.getString(R.string.base_cancel), null)
                        .setPositiveButton(android.support.design.util.AppUtils.INSTANCE.getString(R.string.base_ok), new CustomDialog.OnDialogClickListener() {

                            @Override
                            public void onClick(CustomDialog d) {
                                d.dismiss();
                                // The dialog is dismissed first, then every history entry is
                                // cleared through BrowsingHistoryManager.
                                BrowsingHistoryManager.getInstance().clearAll();
                                registerEventListener();
                            }
                        });
                dialog.setGravity(Gravity.CENTER);
                dialog.create().show();
            }
        });
        return view;
    }
}
