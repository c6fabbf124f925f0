/*
 * A configurable settings row. Styled attributes choose the title, whether the description and
 * sub-text lines show, a layout mode, and an optional array of choice labels. After ButterKnife
 * binds the child views, applyVisibility shows or hides them by mode. The remaining methods update
 * text, the switch and the red dot. They also turn the choice labels into InDialogListItem entries
 * whose selection comes from SPUtils.
 */
package com.miterix.browser.view.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.belbefen.utils.SPUtils;
import com.belbefen.utils.ScreenUtils;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SettingsItemView extends FrameLayout {

    /**
     * -1 means no mode was given, and applyVisibility then leaves the inflated layout unchanged.
     */
    private int layoutMode = -1; //布局模式
    private boolean showDesc = false; //是否显示描述文字
    private boolean showSub = false; //是否显示副文字
    private String title;

    /**
     * Labels for a list of choices, indexed by position; getSelectName and getItemChildList read
     * them.
     */
    private CharSequence[] itemChildArray;


    @Bind(R.id.sx)
    TextView tv_setting_title;

    @Bind(R.id.sw)
    TextView tv_item_desc_settings_fragment;

    @Bind(R.id.i_)
    ImageView iv_item_icon_settings_fragment;

    @Bind(R.id.nm)
    SwitchButton sb_setting;

    @Bind(R.id.ki)
    LinearLayout ll_settings_item;

    @Bind(R.id.tz)
    View v_red_point;

    @Bind(R.id.dp)
    View fl_item_icon_settings_fragment;

    @Bind(R.id.s_)
    TextView tv_item_sub_settings_fragment;

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.dm, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.miterix.browser.R.styleable
                .SettingsItemView, 0, 0);

        try{
            // The numeric indices follow the attribute order of the SettingsItemView styleable, so
            // reordering that declaration changes what each index reads.
            showDesc = typedArray.getBoolean(1, false);
            showSub = typedArray.getBoolean(2, false);
            layoutMode = typedArray.getInt(4, -1);
            title = typedArray.getString(3);
            itemChildArray = typedArray.getTextArray(0);

            // Binding has to happen before the title is set and applyVisibility runs, because both
            // use the bound fields. Any exception is printed, and the remaining setup is skipped.
            ButterKnife.bind(this, view);
            tv_setting_title.setText(title + "");
            applyVisibility();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The TypedArray is recycled in finally, so it is released even when binding throws.
            typedArray.recycle();
        }
    }

    private void applyVisibility(){
        if(showDesc){
            setVisiable(tv_item_desc_settings_fragment);
        } else {
            setGone(tv_item_desc_settings_fragment);
        }

        if(showSub) {
            setVisiable(tv_item_sub_settings_fragment);
        } else {
            setGone(tv_item_sub_settings_fragment);
        }

        // Mode 0 hides both the icon and the switch; mode 1 shows only the icon; mode 2 shows only
        // the switch. Mode 3 hides every optional part and centres the title, overriding the
        // showDesc and showSub choices made above.
        switch (layoutMode){
            case 0:
                setGone(fl_item_icon_settings_fragment);
                setGone(sb_setting);
                break;
            case 1:
                setVisiable(fl_item_icon_settings_fragment);
                setGone(sb_setting);
                break;
            case 2:
                setVisiable(sb_setting);
                setGone(fl_item_icon_settings_fragment);
                break;
            case 3:
                setGone(fl_item_icon_settings_fragment);
                setGone(sb_setting);
                setGone(tv_item_sub_settings_fragment);
                setGone(tv_item_desc_settings_fragment);
                tv_setting_title.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }
    }

    private void setGone(View v){
        v.setVisibility(View.GONE);
    }

    private void setVisiable(View v){
        v.setVisibility(View.VISIBLE);
    }

    /**
     * The dimension is resolved to whole pixels and then passed with the caller's unit, and the
     * same size goes to both the title and the description.
     */
    public void setTextSize(int unit, int dimenId){
        int size = getContext().getResources().getDimensionPixelOffset(dimenId);
        tv_setting_title.setTextSize(unit, size);
        tv_item_desc_settings_fragment.setTextSize(unit, size);
    }

    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener){
        // A null listener is ignored, so any listener set earlier stays in place.
        if(listener != null){
            sb_setting.setOnCheckedChangeListener(listener);
        }
    }

    public boolean isChecked(){
        return sb_setting.isChecked();
    }

    public void changeSelectStatus(boolean checked){
        sb_setting.setChecked(checked);
    }

    public void setDescTxt(String txt) {
        // Text is applied only when the description line was enabled through attributes. The width
        // is capped at two-fifths of the screen, so a 1080-pixel-wide screen gives 432 pixels.
        if(showDesc){
            tv_item_desc_settings_fragment.setText(txt + "");
            tv_item_desc_settings_fragment.setMaxWidth(ScreenUtils.getScreenWidth() * 2 / 5);

        }
    }

    public void setShowRedPoint(boolean show) {
        v_red_point.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cap is recomputed because the screen width changes on rotation.
        tv_item_desc_settings_fragment.setMaxWidth(ScreenUtils.getScreenWidth() * 2 / 5);
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setItemChildArray(CharSequence[] item_child_array) {
        itemChildArray = item_child_array;
    }

    public void setSubText(String txt){
        if(showSub){
            tv_item_sub_settings_fragment.setText(txt + "");
        }
    }

    public CharSequence[] getItemChildArray(){
        return itemChildArray;
    }

    public String getSelectName(int selectId){
        // An index at or beyond the array length, or a missing array, yields an empty string.
        if(itemChildArray != null && selectId < itemChildArray.length){
            return itemChildArray[selectId].toString();
        }
        return "";
    }

    /**
     * Every item carries the same selection id, read from SPUtils under key, and its own index as
     * id. This lets a dialog compare the two to mark the stored choice. Without an array the list
     * is empty.
     */
    public List<InDialogListItem> getItemChildList(String key){
        List<InDialogListItem> result = new ArrayList<InDialogListItem>();
        if(itemChildArray != null){
            for(int i = 0; i < itemChildArray.length; i++){
                InDialogListItem item = new InDialogListItem();
                item.setDisplayStr(itemChildArray[i].toString());
                item.setSelectId(SPUtils.getInt(key));
                item.setId(i);

                result.add(item);
            }
        }
        return result;
    }
}
