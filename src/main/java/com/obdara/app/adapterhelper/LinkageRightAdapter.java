/*
 * Binds the right-hand items of a linkage list into grid cells, each a caption and an image. Every
 * item carries its own text size, color string, and optional image width and height in dp given as
 * strings. When the image fails to load, R.drawable.place is shown instead.
 */
package com.obdara.app.adapterhelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obdara.app.ke.R;
import com.obdara.app.modes.LinkageRightDataModel;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import app.util.AppUtils;

import com.bumptech.glide.Glide;

public class LinkageRightAdapter extends BaseRecyclerAdapter<LinkageRightDataModel.LinkageRightItem> {
    private Context context;


    public LinkageRightAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.gride_item;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, LinkageRightDataModel.LinkageRightItem item) {
        TextView classTxt = holder.getTextView(R.id.classTxt);
        classTxt.setText(item.getTxt());
        classTxt.setTextSize(item.getSize());
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
        // such as an empty one.
        classTxt.setTextColor(Color.parseColor(item.getColor()));
        ImageView classImg = holder.getImageView(R.id.classImg);
        // The size is applied only when both width and height are given. Both must be integer
        // strings, and the image's parent in gride_item must be a LinearLayout for the cast below
        // to succeed.
        if (!TextUtils.isEmpty(item.getWidth()) && !TextUtils.isEmpty(item.getHeight())){
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) classImg.getLayoutParams();
            layoutParam.width = AppUtils.dp2px(context,Integer.parseInt(item.getWidth()));
            layoutParam.height = AppUtils.dp2px(context,Integer.parseInt(item.getHeight()));
            classImg.setLayoutParams(layoutParam);
        }
        Glide.with(context).load(item.getImg()).error(R.drawable.place).into(classImg);

    }
}
