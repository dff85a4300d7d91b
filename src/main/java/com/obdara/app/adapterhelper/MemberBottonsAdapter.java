/*
 * Renders member-area buttons, each an image with an optional numeric badge and one or two lines
 * of text. bindData sizes the image from the item's dp width and height, centers it, and loads it
 * with a placeholder on error. It then keeps a badge attached to the image through the image's
 * tag, styles the first caption, and shows the second caption only when it has text.
 */
package com.obdara.app.adapterhelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obdara.app.ke.R;
import com.obdara.app.modes.MemberButton;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.textview.badge.BadgeView;

import app.util.AppUtils;

import com.bumptech.glide.Glide;

public class MemberBottonsAdapter extends BaseRecyclerAdapter<MemberButton> {
    private Context context;


    public MemberBottonsAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.native_item_bottons;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, MemberButton item) {
        ImageView imageView = holder.getImageView(R.id.imageView);
        TextView tv_title1 = holder.getTextView(R.id.tv_title1);
        TextView tv_title2 = holder.getTextView(R.id.tv_title2);
        // The cast requires the image's parent in native_item_bottons to be a LinearLayout; the
        // gravity setting centers the image horizontally within it.
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParam.width = AppUtils.dp2px(context,item.getWidth());
        layoutParam.height = AppUtils.dp2px(context,item.getHeight());
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(layoutParam);
        Glide.with(context).load(item.getImg()).error(R.drawable.place).into(imageView);
        // An empty badge means no badge. Any non-empty badge must be an integer string, or
        // Integer.parseInt throws. Cells are reused: each keeps one badge, hidden for an item
        // without one.
        BadgeView badge = (BadgeView) imageView.getTag();
        if (badge == null) {
            badge = new BadgeView(context).bindTarget(imageView);
            imageView.setTag(badge);
        }
        badge.setVisibility(TextUtils.isEmpty(item.getBadge()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(item.getBadge())){
            // The true flag makes the offset of 8 a dp value rather than pixels.
            badge.setBadgeNumber(Integer.parseInt(item.getBadge())).setBadgeGravity(Gravity.TOP | Gravity.END).setGravityOffset(8.0F, true);
        }
        tv_title1.setText(item.getTxt());
        tv_title1.setTextSize(item.getSize());
        // Color strings must be parseable by Color.parseColor; the second line's color is read
        // only when txt1 is non-empty.
        tv_title1.setTextColor(Color.parseColor(item.getColor()));
        if (!TextUtils.isEmpty(item.getTxt1())){
            tv_title2.setVisibility(View.VISIBLE);
            tv_title2.setText(item.getTxt1());
            tv_title2.setTextSize(item.getSize1());
            tv_title2.setTextColor(Color.parseColor(item.getColor1()));
        }else {
            // INVISIBLE rather than GONE keeps the empty line's space in the layout.
            tv_title2.setVisibility(View.INVISIBLE);
        }
    }
}
