/*
 * Renders a list of MainItem images at a height set by the shared MainData. data.getRadius() picks
 * both the row layout and the image treatment: a value of 1 selects the rounded layout and a Glide
 * rounded-corners transform, and any other value selects the square layout with a plain load.
 */
package com.obdara.app.adapterhelper;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.obdara.app.ke.R;
import com.obdara.app.modes.MainData;
import com.obdara.app.modes.MainItem;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

import app.util.AppUtils;

import com.bumptech.glide.Glide;

public class ImageViewAdapter extends BaseRecyclerAdapter<MainItem> {
    private Context context;
    private MainData data;


    public ImageViewAdapter(Context context, MainData data) {
        this.context = context;
        this.data = data;
    }

    @Override
    protected int getItemLayoutId(int position) {
        if (data.getRadius()==1){
            return R.layout.native_item_view_5; //圆角
        }else{
            return R.layout.native_item_view_6; //方角
        }

    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, MainItem item) {
        ImageView img = holder.getImageView(R.id.imageView);
        if (data.getRadius()==1){
            // Every row gets full width and data.getHeight() dp converted to pixels, so all rows
            // in one list have the same height.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(context,data.getHeight()));
            img.setLayoutParams(layoutParam);

            // RoundedCorners takes its radius in pixels, so the radius of 20 does not scale with
            // screen density.
            Glide.with(context).load(item.getImg()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(img);
        }else{
            // Same full width and height as the rounded branch; only the transform differs.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(context,data.getHeight()));
            img.setLayoutParams(layoutParams);
            Glide.with(context)
                    .load(item.getImg())
                    .into(img);
        }

    }
}
