/*
 * Shows a drop-down of the available search engines with the stored choice marked. initView reads
 * the selected index from settings and uses SearchEngineAdapter only as a row factory, adding each
 * row straight into a LinearLayout at 50 dp height. Tapping a row stores its position as the new
 * engine and closes the popup. Positions in the name array must therefore match the indices used
 * for icons and settings.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.support.design.util.AppUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.base.BasePopupWindow;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.belbefen.utils.ScreenUtils;

public class SearchEnginePopupWindow extends BasePopupWindow {
    @Bind(R.id.kg)
    LinearLayout ll_search_engine;
    private int currentEngineIndex;

    public void show(View anchor) {
        // The negative vertical offset pulls the popup up by the fx dimension, so it overlaps the
        // anchor instead of sitting fully below it.
        showAsDropDown(anchor, 0, -AppUtils.INSTANCE.getResources().getDimensionPixelOffset(R.dimen.fx), Gravity.START);
    }

    public SearchEnginePopupWindow(Context context) {
        super(context, R.style.eh);
        setOutsideTouchable(true);
    }

    @Override
    public View getContentView(Context context) {
        return AppUtils.INSTANCE.inflateLayout(R.layout.br);
    }

    @Override
    public void initView(View view) {
        // Read once here, so the checkmark shows the engine stored when the popup was built.
        currentEngineIndex = SettingsHelper.getSearchEngine();

        SearchEngineAdapter adapter = new SearchEngineAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Called with no convertView and no parent, so each row is freshly inflated and gets
            // its layout params from addView.
            View item = adapter.getView(i, null, null);
            ll_search_engine.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(50.0F)));
        }
    }

    public class SearchEngineAdapter extends BaseAdapter {

        private String[] engineNames = null;
        private LayoutInflater inflater;

        public SearchEngineAdapter() {
            this.engineNames = SearchEngineUtils.getCurrentEnginesArrayName();
            this.inflater = LayoutInflater.from(AppUtils.INSTANCE.getAppContext());
        }

        @Override
        public int getCount() {
            // A null name array gives zero rows, leaving the container empty.
            return engineNames != null ? engineNames.length : 0;
        }

        @Override
        public String getItem(int position) {
            return engineNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView; the rows are built once in
            // initView and never recycled.
            View rowView = inflater.inflate(R.layout.eq, parent, false);
            ImageView iconView = (ImageView) rowView.findViewById(R.id.i9);
            TextView titleText = (TextView) rowView.findViewById(R.id.sv);
            ImageView imageSelected = (ImageView) rowView.findViewById(R.id.i8);

            titleText.setText(engineNames[position]);
            iconView.setVisibility(View.VISIBLE);
            byte[] iconBuffer = SearchEngineUtils.getEngineIconByIndex(position);
            // Without icon bytes, the icon view stays visible with the layout's default image.
            if (iconBuffer != null) {
                ImageUtils.loadBytes(iconView, iconBuffer);
            }
            // Mark the currently selected engine
            if (position == currentEngineIndex)
                imageSelected.setVisibility(View.VISIBLE);
            else
                imageSelected.setVisibility(View.GONE);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the tapped position as the engine index; the popup closes right after,
                    // so its checkmark is not redrawn.
                    SettingsHelper.setSearchEngine(position);
                    dismiss();
                }
            });
            return rowView;
        }
    }
}
