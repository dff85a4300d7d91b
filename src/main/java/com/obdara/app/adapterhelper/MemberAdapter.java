/*
 * Binds member-area MainItem entries in one of two forms chosen by the list-wide MainData type.
 * Type 1 shows grid cells with a title and an image; any other type shows rows with a title
 * between optional left and right images, each sized per item. Because the type comes from data
 * and not from the item, every row in one adapter uses the same form.
 */
package com.obdara.app.adapterhelper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.obdara.app.ke.R;
import com.obdara.app.modes.MainData;
import com.obdara.app.modes.MainItem;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import app.util.AppUtils;

import com.bumptech.glide.Glide;

public class MemberAdapter extends BaseRecyclerAdapter<MainItem> {
    private Context context;
    private MainData data;


    public MemberAdapter(Context context, MainData data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position){
        // data.getType() must be an integer string, or parseInt throws NumberFormatException; the
        // same value is returned for every position.
        return Integer.parseInt(data.getType());
    }


    @Override
    protected int getItemLayoutId(int position) {
        // Repeats the parse done in getItemViewType; the two must agree so that the inflated
        // layout matches the branch bindData takes.
        if (Integer.parseInt(data.getType())==1){
            return R.layout.gride_item;
        }else {
            return R.layout.member_item;
        }
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, MainItem item) {

        if (getItemViewType(position)==1){
            holder.text(R.id.classTxt, item.getTitle());
            ImageView classImg = holder.getImageView(R.id.classImg);
            Glide.with(context).load(item.getImgurl()).error(R.drawable.place).into(classImg);
        }else {
            holder.text(R.id.className, item.getTitle());
            ImageView img_left = holder.getImageView(R.id.img_left);
            ImageView img_right = holder.getImageView(R.id.img_right);
            // Each side image is sized and loaded only when its URL is non-empty. The casts
            // require member_item to place the left image in a LinearLayout and the right image in
            // a RelativeLayout.
            if (!TextUtils.isEmpty(item.getImgleft())){
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) img_left.getLayoutParams();
                layoutParam.width = AppUtils.dp2px(context,item.getImgleftwidth());
                layoutParam.height = AppUtils.dp2px(context,item.getImgleftheight());
                img_left.setLayoutParams(layoutParam);
                Glide.with(context).load(item.getImgleft()).into(img_left);
            }
            if (!TextUtils.isEmpty(item.getImgright())){
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) img_right.getLayoutParams();
                layoutParam.width = AppUtils.dp2px(context,item.getImgrightwidth());
                layoutParam.height = AppUtils.dp2px(context,item.getImgrightheight());
                img_right.setLayoutParams(layoutParam);
                Glide.with(context).load(item.getImgright()).into(img_right);
            }
        }

    }
}
