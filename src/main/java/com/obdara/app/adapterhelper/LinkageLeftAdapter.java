package com.obdara.app.adapterhelper;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obdara.app.ke.R;
import com.obdara.app.modes.LinkageLeftDataModel;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

/**
 * Left column of the linkage view. Font size and color are shared by all rows and come from the
 * model.
 */
public class LinkageLeftAdapter extends BaseRecyclerAdapter<LinkageLeftDataModel.LinkageLeftItem> {
    private LinkageLeftDataModel model;


    public LinkageLeftAdapter(LinkageLeftDataModel model) {
        this.model = model;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.native_item_view_linkage_left;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, LinkageLeftDataModel.LinkageLeftItem item) {
        TextView tv_left_view = holder.getTextView(R.id.tv_left_view);
        // The row whose position equals getSelectPosition() is drawn 2 sizes larger with the highlight background.
        // For example, font size 14 becomes 16. Both branches set the size and the background
        // because rows are recycled.
        if(position==getSelectPosition()){
            tv_left_view.setTextSize(model.getFontsize()+2.0F);
            holder.findView(R.id.ll_item).setBackgroundResource(R.color.downLoadbackgroundColor);
        }else{
            holder.findView(R.id.ll_item).setBackgroundResource(R.color.native_bg_color);
            tv_left_view.setTextSize(model.getFontsize());
        }
        // The color string must be one Color.parseColor accepts, such as "#RRGGBB". Otherwise it
        // throws IllegalArgumentException.
        tv_left_view.setTextColor(Color.parseColor(model.getColor()));
        tv_left_view.setText(item.getName());
    }
}
