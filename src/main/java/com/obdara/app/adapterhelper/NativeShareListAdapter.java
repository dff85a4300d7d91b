/*
 * Binds the items of one section into rows, using the single section code passed in by
 * NativeMainAdapter. That code, not the per-row view type, picks both the layout and the binding,
 * so every row of one adapter looks alike. Rows either show a picture with up to four
 * NativeItemInfo text lines filled through bindItemInfo, or, for code 117, host a nested
 * TextImageItemAdapter over the item's titles.
 */
package com.obdara.app.adapterhelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.obdara.app.ke.R;
import com.obdara.app.modes.MainItem;
import com.obdara.app.modes.NativeItemInfo;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.recyclerview.XRecyclerAdapter;

import com.bumptech.glide.Glide;

public class NativeShareListAdapter extends BaseRecyclerAdapter<MainItem> {

    private Context context;
    /**
     * Fixed at construction; getItemLayoutId and bindData read this instead of the position-based
     * view type.
     */
    private int viewType;

    public NativeShareListAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // The parameter is ignored, and any code not listed returns 0.
        if (this.viewType == 101) {
            return R.layout.gride_item;
        } else if (this.viewType == 102 || this.viewType == 106) {
            return R.layout.native_item_style_2;
        } else if (this.viewType == 107 || this.viewType == 108) {
            return R.layout.native_item_style_3;
        } else if (this.viewType == 110 || this.viewType == 111) {
            return R.layout.native_item_style_6;
        } else if (this.viewType == 112 || this.viewType == 113) {
            return R.layout.native_item_style_5;
        } else if (this.viewType == 117) {
            return R.layout.native_item_view_8;
        }
        return 0;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, MainItem entity) {
        if (viewType == 101) {
            // Text, size and a parseable color are applied only for a non-empty title; otherwise
            // the text is cleared for a recycled row.
            if (!TextUtils.isEmpty(entity.getTitle())) {
                holder.text(R.id.classTxt, entity.getTitle());
                holder.getTextView(R.id.classTxt).setTextSize(entity.getTitlesize());
                holder.getTextView(R.id.classTxt).setTextColor(Color.parseColor(entity.getTitlecolor()));
            } else {
                holder.text(R.id.classTxt, "");
            }

            ImageView imageView = holder.getImageView(R.id.classImg);
            // Width and height are dp strings parsed with Integer.parseInt, so a non-numeric value
            // throws NumberFormatException. The size is applied only when both are present, by
            // changing the image's existing layout params in place.
            if (!TextUtils.isEmpty(entity.getWidth()) && !TextUtils.isEmpty(entity.getHeight())) {
                NativeMainAdapter.applyLinearSize(imageView, AppUtils.dp2px(context, Integer.parseInt(entity.getWidth())), AppUtils.dp2px(context, Integer.parseInt(entity.getHeight())));
            }
            Glide.with(context).load(entity.getImgurl()).error(R.drawable.place).into(imageView);
        } else if (viewType == 102 || viewType == 106 || viewType == 107 || viewType == 108) {
            // Codes 106 and 108 right-align the text block; every row of this adapter has the same
            // code, so the gravity is the same for all its rows.
            if (viewType == 106 || viewType == 108) {
                LinearLayout linearLayout = holder.findView(R.id.linear);
                linearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);//以右边为中心
            }
            // Only the first three title entries have slots. Later entries are ignored, and slots
            // without an entry are cleared, as the row may have shown another item.
            for (int i = 0; i < 3; i++) {
                NativeItemInfo nativeItemInfo = i < entity.getTitles().size() ? entity.getTitles().get(i) : new NativeItemInfo();
                if (i == 0) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.content1), holder.getImageView(R.id.icon), null);
                } else if (i == 1) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.content2), null, null);
                } else if (i == 2) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.content3), holder.getImageView(R.id.icon1), holder.getImageView(R.id.icon2));
                }
            }
            // The main picture falls back to the place drawable when loading fails.
            Glide.with(context).load(entity.getImgurl()).error(R.drawable.place).into(holder.getImageView(R.id.goodsImg));
        } else if (viewType == 110 || viewType == 111) {
            if (viewType == 111) {
                LinearLayout linearLayout = holder.findView(R.id.linear);
                linearLayout.setGravity(Gravity.RIGHT);//以右边为中心
            }
            // Up to four title entries are used. The first one fills the main content line. Slots
            // without an entry are cleared.
            for (int i = 0; i < 4; i++) {
                NativeItemInfo nativeItemInfo = i < entity.getTitles().size() ? entity.getTitles().get(i) : new NativeItemInfo();
                if (i == 0) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.content), holder.getImageView(R.id.icon), null);
                } else if (i == 1) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.title1), holder.getImageView(R.id.icon1), null);
                } else if (i == 2) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.title2), holder.getImageView(R.id.icon2), null);
                } else if (i == 3) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.title3), holder.getImageView(R.id.icon3), null);
                }
            }
            ImageView imageView = holder.getImageView(R.id.imageView);
            Glide.with(context).load(entity.getImgurl()).error(R.drawable.place).into(imageView);
        } else if (viewType == 112 || viewType == 113) {
            if (viewType == 113) {
                LinearLayout linearLayout = holder.findView(R.id.linear);
                linearLayout.setGravity(Gravity.RIGHT);//以右边为中心
            }
            // In this grid style the picture is loaded before the text lines, and the first
            // entry's content line gets no icon.
            Glide.with(context).load(entity.getImgurl()).error(R.drawable.place).into(holder.getImageView(R.id.imageView));
            for (int i = 0; i < 4; i++) {
                NativeItemInfo nativeItemInfo = i < entity.getTitles().size() ? entity.getTitles().get(i) : new NativeItemInfo();
                if (i == 0) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.content), null, null);
                } else if (i == 1) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.title1), holder.getImageView(R.id.icon1), null);
                } else if (i == 2) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.title2), holder.getImageView(R.id.icon2), null);
                } else if (i == 3) {
                    bindItemInfo(nativeItemInfo, holder.getTextView(R.id.title3), holder.getImageView(R.id.icon3), null);
                }
            }
        } else if (viewType == 117) {
            RecyclerView recyclerView = holder.findView(R.id.recyclerView);
            // Touches on the nested list are handed to the row's own view and its result is
            // returned, so the outer row still receives presses made over the inner list.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return holder.itemView.onTouchEvent(event);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // A new nested adapter is built on every bind, so a recycled row never keeps the
            // titles of a previous item.
            XRecyclerAdapter<NativeItemInfo, RecyclerViewHolder> recyclerAdapter = new TextImageItemAdapter(context);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.refresh(entity.getTitles());
        }
    }

    /**
     * Icons are optional: callers pass null for an icon slot they do not manage, and a right icon
     * is passed only for the third line of codes 102, 106, 107 and 108.
     */
    private void bindItemInfo(NativeItemInfo itemInfo, TextView textView, ImageView leftImg, ImageView rightImg) {
        if (!TextUtils.isEmpty(itemInfo.getText())) {
            textView.setText(itemInfo.getText());
            textView.setTextColor(Color.parseColor(itemInfo.getTextcolor()));
            textView.setTextSize(itemInfo.getTextsize());
        } else {
            // Holders are recycled: an empty entry clears the text of an earlier item.
            textView.setText("");
        }

        // A present left-icon URL makes the icon visible and sizes it from dp width and height.
        // Without one the icon is set GONE, so it takes no space and no picture from a recycled
        // row shows.
        if (leftImg != null) {
            if (!TextUtils.isEmpty(itemInfo.getImgleft())) {
                leftImg.setVisibility(View.VISIBLE);
                NativeMainAdapter.applyLinearSize(leftImg, AppUtils.dp2px(context, itemInfo.getImgleftwidth()), AppUtils.dp2px(context, itemInfo.getImgleftheight()));
                Glide.with(context).load(itemInfo.getImgleft()).into(leftImg);
            } else {
                leftImg.setVisibility(View.GONE);
            }
        }

        if (rightImg != null) {
            if (!TextUtils.isEmpty(itemInfo.getImgright())) {
                rightImg.setVisibility(View.VISIBLE);
                NativeMainAdapter.applyLinearSize(rightImg, AppUtils.dp2px(context, itemInfo.getImgrightwidth()), AppUtils.dp2px(context, itemInfo.getImgrightheight()));
                Glide.with(context).load(itemInfo.getImgright()).into(rightImg);
            } else {
                rightImg.setVisibility(View.GONE);
            }
        }
    }
}
