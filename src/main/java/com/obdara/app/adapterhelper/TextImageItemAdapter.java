/*
 * Binds NativeItemInfo rows into text_image_item views. The text is set with its colour and size
 * only when the item has text. Each side image is hidden when it has no URL; otherwise it is
 * resized and loaded with Glide.
 */
package com.obdara.app.adapterhelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.obdara.app.ke.R;
import com.obdara.app.modes.NativeItemInfo;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import app.util.AppUtils;

/** Lines of text, each with an optional image left and right (the "twotext" rows). */
public class TextImageItemAdapter extends BaseRecyclerAdapter<NativeItemInfo> {
    private Context context;

    public TextImageItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.text_image_item;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, NativeItemInfo item) {
        TextView text = holder.getTextView(R.id.text_image_text);
        if (!TextUtils.isEmpty(item.getText())) {
            text.setText(item.getText());
            // Color.parseColor throws IllegalArgumentException for a textcolor it cannot parse, so
            // this value must be a colour string such as "#RRGGBB".
            text.setTextColor(Color.parseColor(item.getTextcolor()));
            text.setTextSize(item.getTextsize());
        }
        bindImage(holder.getImageView(R.id.text_image_left), item.getImgleft(), item.getImgleftwidth(), item.getImgleftheight());
        bindImage(holder.getImageView(R.id.text_image_right), item.getImgright(), item.getImgrightwidth(), item.getImgrightheight());
    }

    /**
     * width and height are taken as dp and passed through AppUtils.dp2px before
     * NativeMainAdapter.applyLinearSize sets them on the view.
     */
    private void bindImage(ImageView imageView, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            // GONE, not INVISIBLE, means an absent image takes no space in the row. The else
            // branch must set VISIBLE again, because a recycled holder may have been hidden for an
            // earlier item.
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            NativeMainAdapter.applyLinearSize(imageView, AppUtils.dp2px(context, width), AppUtils.dp2px(context, height));
            Glide.with(context).load(url).into(imageView);
        }
    }
}
