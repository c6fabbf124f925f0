/*
 * Shows one settings choice as a single-selection list: font size, default search engine or
 * interface language, picked by the "status" intent extra. initView sets the title and the checked
 * row from saved settings, then builds an OptionAdapter whose rows come from a string array
 * resource, the current engine names or a built-in language list. A tap stores the row in
 * selectedPosition, rebuilds the adapter so the check mark moves, and writes the choice back to
 * settings. selectedPosition is the state that the activity and its adapter share.
 */
package com.miterix.browser.activity.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Values of the "status" intent extra; each one picks the title, the source of the rows and
     * where a tap is saved.
     */
    public static final int FONT_SIZE_STATUS = 1;
    public static final int SEARCH_ENGINES_STATUS = 2;
    public static final int LANGUAGE_STATUS = 3;

    private int status = FONT_SIZE_STATUS;

    @Bind(R.id.gq)
    ImageView iv_back;

    @Bind(R.id.t4)
    TextView tv_title;

    @Bind(R.id.ko)
    ListView lv_select;
    private OptionAdapter adapter;

    /**
     * Row index that carries the check mark; getView compares each row's index against it.
     */
    private int selectedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.dl;
    }

    @Override
    public void initView(View rootView) {
        // A missing extra falls back to the font size list.
        status = getIntent().getIntExtra("status", FONT_SIZE_STATUS);

        if (status == FONT_SIZE_STATUS) {
            tv_title.setText(R.string.settings_item_font_size);
            selectedPosition = SettingsHelper.getFontSelected();
        } else if (status == SEARCH_ENGINES_STATUS) {
            tv_title.setText(R.string.settings_item_default_search_engine);
            selectedPosition = SettingsHelper.getSearchEngine();
        }else if (status == LANGUAGE_STATUS){
            tv_title.setText(R.string.settings_language);
        }

        // The adapter reads selectedPosition in getView, so it has to be set above before the list
        // is drawn.
        adapter = new OptionAdapter(this, status);
        lv_select.setAdapter(adapter);
        lv_select.setOnItemClickListener(this);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // Shows each font size option at the size it stands for
    void applyTextSize(int position, TextView textView) {
        // Positions 0 to 4 map to the five font options in order; any other position keeps the row
        // layout's default size.
        switch (position) {
            case 0:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gn));
                break;
            case 1:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gl));
                break;
            case 2:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gi));
                break;
            case 3:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gf));
                break;
            case 4:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.g_));
                break;

        }
    }

    /**
     * Supplies option names as list rows; an item's id is its position, and a row shows its check
     * mark only when its index equals selectedPosition.
     */
    public class OptionAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private String[] items;

        public OptionAdapter(Context context, int status) {
            if (status == FONT_SIZE_STATUS) {
                items = getResources().getStringArray(R.array.e);
            } else if (status == SEARCH_ENGINES_STATUS) {
                items = SearchEngineUtils.getCurrentEnginesArrayName();
            }else if (SelectListActivity.this.status == LANGUAGE_STATUS){
                String str = "[{\"lang\":\"en\",\"country\":\"\",\"name\":\"English\"},\n" +
                        "        {\"lang\":\"zh\",\"country\":\"CN\",\"name\":\"简体中文\"},\n" +
                        "        {\"lang\":\"zh\",\"country\":\"TW\",\"name\":\"繁體中文\"},\n" +
                        "        {\"lang\":\"in\",\"country\":\"ID\",\"name\":\"Bahasa Indonesia\",\"dec\":\"印尼语\"},\n" +
                        "        {\"lang\":\"hi\",\"country\":\"\",\"name\":\"हिन्दी\",\"dec\":\"印地语\"}]";
                JSONArray array = JSON.parseArray(str);

                List<String> strList = new ArrayList<>();
                // The saved language name goes first and is skipped at its own place in the list,
                // so it always sits at row 0. If it equals the second entry, the rows are that
                // name, then the first, third, fourth and fifth entries; if it matches none, all
                // five follow it, giving six rows.
                String currentLang = SettingsHelper.getLanguageName();
                strList.add(currentLang);

                for (int i = 0 ; i < array.size(); i++){
                    if (!currentLang.equals(array.getJSONObject(i).getString("name"))){
                        strList.add(array.getJSONObject(i).getString("name"));
                    }
                }
                items = strList.toArray(new String[strList.size()]);

            }
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rootView = inflater.inflate(R.layout.aw, viewGroup, false);
            ImageView iv = (ImageView) rootView.findViewById(R.id.i9);
            TextView tv = (TextView) rootView.findViewById(R.id.sv);
            ImageView check = (ImageView) rootView.findViewById(R.id.i8);

            tv.setText(items[i]);

            // Font rows are drawn at the size they offer; engine rows show the icon slot and load
            // the icon bytes only when the engine has some, otherwise the slot stays empty.
            if (status == FONT_SIZE_STATUS){
                applyTextSize(i, tv);
            }else if (status == SEARCH_ENGINES_STATUS){
                iv.setVisibility(View.VISIBLE);
                byte[] iconBytes = SearchEngineUtils.getEngineIconByIndex(i);
                if (iconBytes != null){
                    ImageUtils.loadBytes(iv, iconBytes);
                }
            }

            // GONE rather than INVISIBLE, so an unchecked row takes no layout space for the mark.
            if (i == selectedPosition) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.GONE);
            }

            return rootView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Set before the adapter is rebuilt, because the new adapter's rows read it to place the
        // check mark.
        selectedPosition = position;

        // A fresh adapter makes the list redraw every row, moving the check mark, and it re-reads
        // the engine list or the current language name.
        adapter = new OptionAdapter(this, status);
        lv_select.setAdapter(adapter);

        // The stored value is the row index. For fonts it must match the cases in applyTextSize.
        // For engines it must match the order of getCurrentEnginesArrayName. A language is stored
        // by its name, which the rebuilt list still holds at the same row.
        if (status == FONT_SIZE_STATUS){
            SettingsHelper.setFontSelected(position);
        }else if (status == SEARCH_ENGINES_STATUS){
            SearchEngineUtils.setDefaultEngine(position);
        }else if (status == LANGUAGE_STATUS){
            SPUtils.put("language_name", (String) adapter.getItem(position));
        }
    }

    /**
     * This screen reacts to no events and makes no night mode changes.
     */
    @Override
    public void onEvent(EventInfo event) {
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
