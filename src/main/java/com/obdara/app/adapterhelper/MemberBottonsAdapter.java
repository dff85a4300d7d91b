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
import com.obdara.app.modes.MemberDecorate1;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import util.AppUtils;

import u.c_2;

/**
 * Button cells: an image sized in dp from the item, an optional badge, a main title and an
 * optional second line.
 */
public class MemberBottonsAdapter extends BaseRecyclerAdapter<MemberDecorate1> {
    private Context context;


    public MemberBottonsAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected int m(int position) {
        return R.layout.native_item_bottons;
    }

    @Override
    protected void c(@NonNull RecyclerViewHolder holder, int position, MemberDecorate1 item) {
        ImageView imageView = holder.c(R.id.imageView);
        TextView tv_title1 = holder.d(R.id.tv_title1);
        TextView tv_title2 = holder.d(R.id.tv_title2);
        // The image's parent must be a LinearLayout for this cast. The image is centered
        // horizontally within it.
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParam.width = AppUtils.dp2px(context,item.getWidth());
        layoutParam.height = AppUtils.dp2px(context,item.getHeight());
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(layoutParam);
        c_2.s(context).u(item.getImg()).l(R.drawable.place).D0(imageView);
        // An empty badge means no badge. Any non-empty badge must be an integer string, or
        // Integer.parseInt throws.
        if (!TextUtils.isEmpty(item.getBadge())){
            new t5.c_2(context).n(imageView).e(Integer.parseInt(item.getBadge())).c(Gravity.TOP | Gravity.END).k(8.0F, true);
        }
        tv_title1.setText(item.getTxt());
        tv_title1.setTextSize(item.getSize());
        tv_title1.setTextColor(Color.parseColor(item.getColor()));
        // The second line is hidden with INVISIBLE, not GONE, so it still takes up its space.
        // Cells without it keep the same height as cells with it.
        if (!TextUtils.isEmpty(item.getTxt1())){
            tv_title2.setVisibility(View.VISIBLE);
            tv_title2.setText(item.getTxt1());
            tv_title2.setTextSize(item.getSize1());
            tv_title2.setTextColor(Color.parseColor(item.getColor1()));
        }else {
            tv_title2.setVisibility(View.INVISIBLE);
        }
    }
}
