/*
 * Binds one PlatformBean per position to a tile that shows its icon and name. The list's size
 * gives the tile count and its order gives the tile order. All tiles share one ShareManager.
 */
package com.obdara.app.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.ke.R;
import com.obdara.app.modes.PlatformBean;

import java.util.List;

import q.ShareManager;

/**
 * The tiles of the share dialog; a tap shares to the tile's platform.
 */
public class ShareRecyclerAdapter extends RecyclerView.Adapter<ShareRecyclerAdapter.Holder> {
    private final Context context;
    private final List<PlatformBean> data;
    private final ShareManager shareManager;

    /**
     * The list is kept as given and is not copied, so changes made to it later reach the tiles the
     * next time they are bound.
     */
    public ShareRecyclerAdapter(Context context, List<PlatformBean> data, ShareManager shareManager) {
        this.context = context;
        this.data = data;
        this.shareManager = shareManager;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent without being attached, because RecyclerView
        // adds it itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.share_platform_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PlatformBean bean = data.get(position);
        holder.icon.setImageResource(bean.getIcon());
        holder.name.setText(bean.getName());
        // The listener is set again on each bind, so a recycled holder shares to its current
        // bean's platform and not to an earlier one.
        holder.itemView.setOnClickListener(v -> shareManager.share(bean.getPlatform()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivSharePlatform);
            name = itemView.findViewById(R.id.tvSharePlatform);
        }
    }
}
