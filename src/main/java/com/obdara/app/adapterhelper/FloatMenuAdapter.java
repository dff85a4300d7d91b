/*
 * Binds floating-menu items into RecyclerView rows, each with an icon resolved by name from mipmap
 * resources and an optional text label. A tap on the icon is forwarded to the hosting Context,
 * which the constructor casts to FloatMenuHost, so the adapter can only be built from a Context
 * that implements it.
 */
package com.obdara.app.adapterhelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.ke.R;
import com.obdara.app.modes.FloatMenuItem;
import com.obdara.app.views.FloatMenuHost;

import java.util.List;

import app.util.ResourceIds;

public class FloatMenuAdapter extends RecyclerView.Adapter<FloatMenuAdapter.MenuViewHolder> {

    private Context context;
    private List<FloatMenuItem> items;
    private FloatMenuHost menuListener;

    public FloatMenuAdapter(Context context, List<FloatMenuItem> items) {
        this.context = context;
        this.items = items;
        // Throws ClassCastException if the context is not a FloatMenuHost.
        this.menuListener = (FloatMenuHost) context;
    }

    @Override
    public void onBindViewHolder(@NonNull FloatMenuAdapter.MenuViewHolder holder, int position) {
        // 图标
        int iconId = ResourceIds.getMipmapId(context,items.get(position).getBtnImage());
        if (iconId != -1) holder.icon.setImageResource(iconId);

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuListener != null) {
                    // Passes the whole FloatMenuItem, so the host decides the action from its
                    // fields.
                    menuListener.menuItemClick(items.get(position));
                }
            }
        });

        if (!TextUtils.isEmpty(items.get(position).getBtnText())) {
            holder.label.setText(items.get(position).getBtnText());
        }
    }

    @NonNull
    @Override
    public FloatMenuAdapter.MenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.float_menu_item, viewGroup, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return  (items == null) ? 0 : items.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageView);
            label = itemView.findViewById(R.id.textView);
        }
    }
}
