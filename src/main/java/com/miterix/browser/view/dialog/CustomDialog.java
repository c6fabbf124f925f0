/*
 * Configurable dialog whose nested Builder writes options straight into a new CustomDialog.
 * initView later turns those options into view state: a text message, a custom view or a
 * selectable item list, and only the buttons that have text. Button and row taps go to the
 * registered listeners or fall back to dismiss(). dismiss() does nothing while the dialog is not
 * cancelable, whereas forceDismiss always closes and then notifies the dismiss listener. onStart
 * positions and sizes the window, and the guide style uses a different layout and restyles the
 * buttons.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.util.AppUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.base.BaseDialog;
import com.belbefen.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;
    private RecyclerView recyclerView;
    private View topDivider;
    private View bottomDivider;
    private ViewGroup contentContainer;
    private ViewGroup bodyContainer;
    private ViewGroup buttonContainer;
    private ViewGroup dialogContainer;
    private OnDialogClickListener negativeListener;
    private OnDialogClickListener positiveListener;
    private String title;
    private String message;
    private String negativeText;
    private String positiveText;
    private OnDismissListener dismissListener = null;
    private OnContentViewCreateListener contentViewCreateListener = null;
    private int customLayoutId;
    private View customView;
    /**
     * 0, the default, leaves the title's line limit as the layout sets it.
     */
    private int titleMaxLines;
    /**
     * Zero makes onStart skip all window setup; the guide style resets this to CENTER whatever the
     * Builder set.
     */
    private int gravity = Gravity.CENTER;
    /**
     * When false, dismiss() does nothing, so only forceDismiss, which the close icon calls, can
     * close the dialog.
     */
    private boolean cancelable = true;
    /**
     * Context given to the Builder; in the shown code it is used only by show().
     */
    private Context context2;
    /**
     * -1 means no margin override; any value from 0 up is applied to all four sides of
     * dialogContainer.
     */
    private int margin = -1;
    private int customStyle;
    /**
     * 0 means unset, so a fully transparent colour cannot be chosen this way; in the guide style a
     * theme colour then fills it in.
     */
    private int positiveButtonColor;
    private boolean viewScrollSupport;
    private List<InDialogListItem> listData;
    private boolean showCloseIcon;
    private OnItemClick itemClickListener;
    public static final int STYLE_COMMON = 0;
    public static final int STYLE_GUIDE = 1;

    /**
     * Turns the options stored by the Builder into view state, in order: title, message, custom
     * content, buttons, list, callback, then margins, cancelable, scroll and guide style. Later
     * branches can override earlier ones; for example, a non-empty list shows the recycler again
     * after a message has hidden it.
     */
    @Override
    protected void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.rt);
        messageView = (TextView) view.findViewById(R.id.rs);

        positiveButton = (TextView) view.findViewById(R.id.rq);
        positiveButton.setOnClickListener(this);
        negativeButton = (TextView) view.findViewById(R.id.rp);
        negativeButton.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.mn);
        contentContainer = (ViewGroup) view.findViewById(R.id.dk);
        bodyContainer = (ViewGroup) view.findViewById(R.id.k6);
        buttonContainer = (ViewGroup) view.findViewById(R.id.k7);
        dialogContainer = (ViewGroup) view.findViewById(R.id.fj);
        topDivider = view.findViewById(R.id.ur);
        bottomDivider = view.findViewById(R.id.us);

        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A value of 0 leaves the layout's own line limit in place.
        if(titleMaxLines!=0){
            titleView.setMaxLines(titleMaxLines);
        }

        if (!TextUtils.isEmpty(message)) {
            // A message hides the list, but the list branch further down shows it again if list
            // data is also set.
            recyclerView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (customView != null || customLayoutId != 0) {
            // When both a View and a layout id were given, the View wins, because the id is
            // inflated only when no View was set.
            if (customView == null && customLayoutId != 0) {
                customView = View.inflate(context, customLayoutId, null);
            }

            contentContainer.setVisibility(View.VISIBLE);
            // Custom content and the standard body are never shown together.
            bodyContainer.setVisibility(View.GONE);
            // A custom View still attached to an earlier parent is detached first, because addView
            // throws if it has one.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            contentContainer.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentContainer.setClipChildren(false);
        } else {
            contentContainer.setVisibility(View.GONE);
            bodyContainer.setVisibility(View.VISIBLE);
        }

        // A button appears only when it has text, so a listener passed with null or empty text
        // never fires.
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            if (positiveButtonColor != 0) {
                positiveButton.setTextColor(positiveButtonColor);
            }
        }

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }

        // List mode hides the body and gives the adapter this dialog, so a tapped row can close
        // it.
        if (listData != null && listData.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            bodyContainer.setVisibility(View.GONE);
            DialogRecyclerAdapter adapter = new DialogRecyclerAdapter(context, listData, itemClickListener, this);
            recyclerView.setAdapter(adapter);
            // Apart from the guarded layout pass, this behaves as a plain vertical, non-reversed
            // list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler,state);
                    } catch (IndexOutOfBoundsException e){
                        // Ignore inconsistency crashes thrown during layout.
                    }

                }
            };
            recyclerView.setLayoutManager(layoutManager);
        }

        if (contentViewCreateListener != null) {
            // The callback runs after content, buttons and list are set up, but before margins,
            // cancelable, scroll and guide-style changes are applied.
            contentViewCreateListener.onContentViewCreate(this, rootView);
        }

        if (margin > -1) {
            // The cast requires dialogContainer's params to be FrameLayout params; any other type
            // throws ClassCastException. For example, setMargin(16) gives 16 px on every side.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogContainer.getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, margin);
        }

        if (!cancelable) {
            // Non-cancelable is also passed to the base class; dismiss() below checks the field
            // separately.
            setCancelable(false);
        }

        if (viewScrollSupport) {
            // Zero height with weight 1 makes the body take the space its LinearLayout siblings
            // leave instead of sizing to its content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
            bodyContainer.setLayoutParams(params);
        }
        // The guide style is applied last, so it overrides gravity, container margins, body size
        // and padding, and the look of both buttons set above.
        if(customStyle == STYLE_GUIDE){
            int buttonMargin = context.getResources().getDimensionPixelOffset(R.dimen.eo);
            int closeIconMargin = context.getResources().getDimensionPixelOffset(R.dimen.ei);
            // This overrides any Builder gravity, including 0, so onStart always positions the
            // window for this style.
            gravity = Gravity.CENTER;
            ViewGroup.LayoutParams dialogParams = dialogContainer.getLayoutParams();
            if(dialogParams instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)dialogParams;
                layoutParams.setMargins(buttonMargin,0,buttonMargin,0);
                dialogContainer.setLayoutParams(layoutParams);
            }
            /*
            reset body size
             */
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
            bodyContainer.setLayoutParams(params);
            bodyContainer.setPadding(0,0,0,0);

            buttonContainer.setPadding(closeIconMargin,closeIconMargin,closeIconMargin,closeIconMargin);

            if (showCloseIcon) {
                addCloseIcon();
            }

            // The theme colour is used only when no colour was set; styleButton then applies the
            // colour, replacing the one set earlier.
            if(positiveButtonColor==0){
                positiveButtonColor = AppUtils.INSTANCE.getColor(R.color.custom_dialog_base_theme_btn_text_color);
            }
            styleButton(positiveButton,R.drawable.shape_orange_button,positiveButtonColor);
            styleButton(negativeButton,R.drawable.shape_grey_button,AppUtils.INSTANCE.getColor(R.color.custom_dialog_gery_btn_text_color));

            if(topDivider!=null){
                topDivider.setVisibility(View.GONE);
            }

            if(bottomDivider!=null){
                bottomDivider.setVisibility(View.GONE);
            }

            if(buttonContainer!=null){
                // The existing params are changed in place, so requestLayout is needed for the new
                // height to take effect.
                buttonContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                buttonContainer.requestLayout();
            }
        }

    }

    /**
     * Always sets background, pixel text size, colour, all caps and end ellipsis. Margins, fixed
     * height, centring and side padding are set only when the button's layout params support
     * margins.
     */
    private void styleButton(TextView btn,int bkgResId,int txtColor){
        int buttonMargin = context.getResources().getDimensionPixelOffset(R.dimen.ei);
        int buttonHeight = context.getResources().getDimensionPixelOffset(R.dimen.eh);
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.bi);
        btn.setBackgroundResource(bkgResId);
        // getDimensionPixelOffset already returns pixels, so the size is set in COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        btn.setTextColor(txtColor);
        btn.setAllCaps(true);
        btn.setEllipsize(TextUtils.TruncateAt.END);
        ViewGroup.LayoutParams layoutParams = btn.getLayoutParams();
        if(layoutParams instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)layoutParams;
            params.setMargins(buttonMargin,buttonMargin,buttonMargin,buttonMargin);
            params.height = buttonHeight;
            btn.setLayoutParams(params);
            btn.setGravity(Gravity.CENTER);
            btn.setPadding(buttonMargin,0,buttonMargin,0);
        }
    }

    /**
     * The icon calls forceDismiss, so it closes the dialog even when it is not cancelable. It sits
     * in contentContainer, so it can be seen only when custom content made that container visible.
     */
    private void addCloseIcon() {
        ImageView close = new ImageView(context);
        int closeDimen = context.getResources().getDimensionPixelOffset(R.dimen.ek);
        int closeIconDimen = context.getResources().getDimensionPixelOffset(R.dimen.ej);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(closeDimen,closeDimen);
        // ALIGN_PARENT_END takes effect only when contentContainer is a RelativeLayout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        close.setLayoutParams(layoutParams);
        close.setImageResource(R.drawable.dialog_close_icon);
        close.setPadding(closeIconDimen,closeIconDimen,closeIconDimen,closeIconDimen);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceDismiss();
            }
        });
        contentContainer.addView(close);
    }

    @Override
    protected int getLayoutId() {
        // Only STYLE_GUIDE selects the alternate layout; every other value, including unknown
        // ones, gets the common layout.
        if(customStyle == STYLE_GUIDE){
            return R.layout.d9;
        }
        return R.layout.d7;
    }


    /**
     * Ignored while not cancelable. This also covers the button and list-row fallbacks, which all
     * go through here; use forceDismiss to close the dialog regardless.
     */
    @Override
    public void dismiss() {
        if (cancelable) {
            forceDismiss();
        }
    }

    /**
     * Closes through the base class, then notifies the dismiss listener; dismiss() reaches the
     * listener only through this method.
     */
    public void forceDismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public View getContentView() {
        return rootView;
    }

    /**
     * A registered listener takes over the tap completely, and the dialog stays open unless the
     * listener closes it. Without a listener the tap falls through to dismiss(), which still
     * respects cancelable. Clicks from any other view return without dismissing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rq:
                if (positiveListener != null) {
                    positiveListener.onClick(this);
                    return;
                }
                break;
            case R.id.rp:
                if (negativeListener != null) {
                    negativeListener.onClick(this);
                    return;
                }
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A gravity of 0 skips every window change here, so width, dim and transparent background
        // stay at their defaults.
        if (gravity != 0) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = gravity;
            /**弹出框的宽透明度等的设置*/
            if (ScreenUtils.getScreenHeight() < ScreenUtils.getScreenWidth()) {
                // In landscape, where height is less than width, the window stretches to its
                // parent. In portrait it uses the exact screen width in pixels, for example 1080
                // on a 1080x1920 screen.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                attributes.width = ScreenUtils.getScreenWidth();
            }
            attributes.dimAmount = 0.39999998F;
            window.setAttributes(attributes);
            // A colour of 0 is fully transparent, so only the layout's own drawing is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public void setDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Needs a dialog made through the Builder, since only the Builder sets context2; the class
     * name of that context is passed as the second argument.
     */
    public void show() {
        show(context2, context2.getClass().getName());
    }

    /**
     * Called from initView, with the dialog's root view, once the standard views are filled in.
     */
    public interface OnContentViewCreateListener {
        void onContentViewCreate(CustomDialog dialog, View rootView);
    }

    public interface OnDialogClickListener {
        void onClick(CustomDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Receives the tapped row's item before the dialog tries to dismiss.
     */
    public interface OnItemClick {
        void onItemClick(InDialogListItem item);
    }

    /**
     * Each setter writes into the one dialog instance, and create() returns that same instance, so
     * setters called after create() still change it until initView reads the fields.
     */
    public static class Builder {
        private CustomDialog dialog;

        public Builder(Context context) {
            dialog = new CustomDialog();
            dialog.context2 = context;
        }

        public CustomDialog create() {
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setCloseIcon() {
            dialog.showCloseIcon = true;
            return this;
        }

        public Builder setContentViewCreateListener(OnContentViewCreateListener listener) {
            dialog.contentViewCreateListener = listener;
            return this;
        }

        public Builder setCustomStyle(int style){
            dialog.customStyle = style;
            return this;
        }

        public Builder setDismissListener(OnDismissListener listener) {
            dialog.dismissListener = listener;
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        /**
         * Any negative value leaves the layout's margins untouched.
         */
        public Builder setMargin(int margin) {
            dialog.margin = margin;
            return this;
        }

        public Builder setMessage(int resourceId) {
            return setMessage(AppUtils.INSTANCE.getString(resourceId));
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setNegativeButton(int resourceId, OnDialogClickListener listener) {
            return setNegativeButton(AppUtils.INSTANCE.getString(resourceId), listener);
        }

        /**
         * Null or empty text hides the button even when a listener is given.
         */
        public Builder setNegativeButton(String text, OnDialogClickListener listener) {
            dialog.negativeText = text;
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resourceId, OnDialogClickListener listener) {
            return setPositiveButton(AppUtils.INSTANCE.getString(resourceId), listener);
        }

        public Builder setPositiveButton(String text, OnDialogClickListener listener) {
            dialog.positiveText = text;
            dialog.positiveListener = listener;
            return this;
        }

        /**
         * A value of 0 counts as unset.
         */
        public Builder setPositiveButtonColor(int color) {
            dialog.positiveButtonColor = color;
            return this;
        }

        /**
         * A null or empty list leaves list mode off.
         */
        public Builder setRecyclerData(List<InDialogListItem> listItem, OnItemClick itemClick) {
            dialog.listData = listItem;
            dialog.itemClickListener = itemClick;
            return this;
        }

        public Builder setTitle(int resourceId) {
            return setTitle(AppUtils.INSTANCE.getString(resourceId));
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        /**
         * A value of 0 leaves the line limit unchanged.
         */
        public Builder setTitleMaxLines(int lines) {
            dialog.titleMaxLines = lines;
            return this;
        }

        public Builder setView(int viewRes) {
            dialog.customLayoutId = viewRes;
            return this;
        }

        /**
         * Takes precedence over setView(int) when both are used; when the dialog is built, a View
         * that already has a parent is removed from it first.
         */
        public Builder setView(View content) {
            dialog.customView = content;
            return this;
        }

        /**
         * Gives the body zero height with weight 1, so it fills the leftover space instead of
         * wrapping its content.
         */
        public Builder setViewScrollSupport() {
            dialog.viewScrollSupport = true;
            return this;
        }
    }

    /**
     * Holder for the built-in list's rows, separate from CommonRecyclerAdapter's holder and
     * looking up different view ids.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private View rootView;
        private TextView titleView;
        private ImageView iconView;

        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.ri);
            iconView = (ImageView) rootView.findViewById(R.id.ii);
        }
    }

    /**
     * Adapter for the built-in list; it acts as the click listener for its own rows and reads the
     * row position from the root view's tag set on bind.
     */
    class DialogRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener{
        private Context context;
        private List<InDialogListItem> items;
        private OnItemClick clickListener;
        private CustomDialog dialog;

        public DialogRecyclerAdapter(Context context,List<InDialogListItem> items,OnItemClick clickListener,CustomDialog dialog) {
            if(items!=null){
                this.items = items;
            }else{
                this.items = new ArrayList<>();
            }
            this.clickListener = clickListener;
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (holder != null) {
                // An item is selected when its select id equals its position; that row gets a
                // highlight text colour and the selected icon, and other rows get a plain colour
                // and no icon.
                boolean selected = items.get(position).getSelectId() == position;
                String title = items.get(position).getDisplayStr();

                if (selected) {
                    holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.shortcut_dialog_text_orange));
                    holder.iconView.setImageResource(R.drawable.select_icon);
                } else {
                    holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.shortcut_dialog_text_black_type));
                    holder.iconView.setImageDrawable(null);
                }
                holder.titleView.setText(title);
                holder.rootView.setOnClickListener(this);
                holder.rootView.setTag(position);
            }
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // With a listener and a tag, the listener receives the item first and the dialog is
            // then dismissed; otherwise it only dismisses. Both paths go through dismiss(), so a
            // non-cancelable dialog stays open.
            if(clickListener!=null && tag!=null){
                int pos = (int)tag;
                clickListener.onItemClick(items.get(pos));
                CustomDialog.this.dismiss();
            }else{
                dialog.dismiss();
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(context!=null){
                // Returns null instead of a holder when the adapter was given a null context.
                return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.cz,parent,false));
            }
            return null;
        }
    }
}
