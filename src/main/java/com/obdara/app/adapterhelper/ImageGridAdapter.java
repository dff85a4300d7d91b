/*
 * Shows a grid of images from a list of Uris, loading each into its cell with Glide, and reports
 * the tapped cell's position to a PositionClickListener. Only the index is reported, so the
 * receiver resolves it against the same list it gave the adapter.
 */
package com.obdara.app.adapterhelper;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.ke.R;

import java.util.List;

import com.bumptech.glide.Glide;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {

    private Context context;

    private List<Uri> uris;

    private PositionClickListener listener;

    public ImageGridAdapter(Context context, List<Uri> uris, PositionClickListener listener) {
        this.context = context;
        this.uris = uris;
        this.listener = listener;
    }

    /**
     * The view argument is not forwarded, and a null listener makes taps do nothing.
     */
    private void notifyItemClicked(int pos, View view) {
        if (listener != null) listener.onPositionClick(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide.with(context) ties the request to that context's lifecycle, and into() replaces
        // any earlier load on a recycled cell.
        Glide
                .with(context)
                .load(uris.get(position))
                .into(holder.image);

        holder.itemView.setOnClickListener(view -> notifyItemClicked(position, view));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.item_image_grid, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // uris must not be null.
        return uris.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_image);

        }
    }

    public interface PositionClickListener {
        void onPositionClick(int pos);
    }
}
