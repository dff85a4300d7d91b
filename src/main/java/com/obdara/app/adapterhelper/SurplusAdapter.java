/*
 * Shows each MemberTag as one text line whose size, color and text all come from the tag.
 */
package com.obdara.app.adapterhelper;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obdara.app.ke.R;
import com.obdara.app.modes.MemberTag;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

public class SurplusAdapter extends BaseRecyclerAdapter<MemberTag> {

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.native_item_surplus;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, MemberTag entity) {
        TextView textView = holder.getTextView(R.id.text);
        textView.setTextSize(entity.getSize());
        // The color string must be accepted by Color.parseColor, which throws
        // IllegalArgumentException otherwise.
        textView.setTextColor(Color.parseColor(entity.getColor()));
        textView.setText(entity.getTxt());
    }
}
