/*
 * Base adapter that binds a list of dialog items into rows, each with a title and an icon.
 * Subclasses supply the row layout, one click listener shared by every row, and the choice of icon
 * for unselected rows. A null list is replaced by an empty one. Each bound row stores its position
 * as its root view's tag, so the shared listener can tell which row was tapped.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter extends RecyclerView.Adapter<CommonRecyclerAdapter.MyViewHolder>{
    private Context context;
    private List<InDialogListItem> items;

    public CommonRecyclerAdapter(Context context, List<InDialogListItem> items2) {
        if(items2!=null){
            this.items = items2;
        }else{
            this.items = new ArrayList<>();
        }
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made to it appear on the next bind
     * once the adapter is notified.
     */
    public List<InDialogListItem> getListData(){
        return items;
    }

    public abstract boolean isNeedDefaultIcon();

    public abstract View.OnClickListener getClickListenser();

    public abstract int layoutID();

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (holder != null) {
            // A row counts as selected when its item's select id equals its position; for example,
            // the item at index 2 with select id 2 gets the selected icon.
            boolean selected = items.get(position).getSelectId() == position;
            String title = items.get(position).getDisplayStr();

            if (selected) {
                holder.iconView.setImageResource(R.drawable.select_icon);
            } else {
                if(!isNeedDefaultIcon()){
                    holder.iconView.setImageDrawable(null);
                }else{
                    holder.iconView.setImageResource(R.drawable.select_empty_icon);
                }

            }
            holder.titleView.setText(title);
            holder.rootView.setOnClickListener(getClickListenser());
            holder.rootView.setTag(position);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(context!=null){
            return new MyViewHolder(LayoutInflater.from(context).inflate(layoutID(),parent,false));
        }
        // Returns null instead of a holder when the adapter was built with a null context.
        return null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private ImageView iconView;

        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.rh);
            iconView = (ImageView) rootView.findViewById(R.id.ih);
        }
    }
}
