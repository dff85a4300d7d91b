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

import util.AppUtils;

import u.c_2;

/**
 * Member section rows. The same type from MainData applies to every row: "1" shows grid cells and
 * any other integer shows member rows.
 */
public class MemberAdapter extends BaseRecyclerAdapter<MainItem> {
    private Context context;
    private MainData data;


    public MemberAdapter(Context context, MainData data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Every position returns the same view type, taken from the data. The type must be an integer
     * string, or Integer.parseInt throws NumberFormatException.
     */
    @Override
    public int getItemViewType(int position){
        return Integer.parseInt(data.getType());
    }


    @Override
    protected int m(int position) {
        // Must agree with the branch in the bind method, since each branch looks up view ids that
        // exist only in its own layout.
        if (Integer.parseInt(data.getType())==1){
            return R.layout.gride_item;
        }else {
            return R.layout.member_item;
        }
    }

    @Override
    protected void c(@NonNull RecyclerViewHolder holder, int position, MainItem item) {

        if (getItemViewType(position)==1){
            holder.f(R.id.classTxt, item.getTitle());
            ImageView classImg = holder.c(R.id.classImg);
            c_2.s(context).u(item.getImgurl()).l(R.drawable.place).D0(classImg);
        }else {
            holder.f(R.id.className, item.getTitle());
            ImageView img_left = holder.c(R.id.img_left);
            ImageView img_right = holder.c(R.id.img_right);
            if (!TextUtils.isEmpty(item.getImgleft())){
                // The left image's parent must be a LinearLayout and the right image's a
                // RelativeLayout, or these casts fail. Sizes are in dp. An image with no URL keeps
                // its layout size and is not loaded.
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) img_left.getLayoutParams();
                layoutParam.width = AppUtils.dp2px(context,item.getImgleftwidth());
                layoutParam.height = AppUtils.dp2px(context,item.getImgleftheight());
                img_left.setLayoutParams(layoutParam);
                c_2.s(context).u(item.getImgleft()).D0(img_left);
            }
            if (!TextUtils.isEmpty(item.getImgright())){
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) img_right.getLayoutParams();
                layoutParam.width = AppUtils.dp2px(context,item.getImgrightwidth());
                layoutParam.height = AppUtils.dp2px(context,item.getImgrightheight());
                img_right.setLayoutParams(layoutParam);
                c_2.s(context).u(item.getImgright()).D0(img_right);
            }
        }

    }
}
