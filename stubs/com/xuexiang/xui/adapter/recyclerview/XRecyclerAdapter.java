// Stand-in for XUI's XRecyclerAdapter (XUI is not served on Maven Central): a RecyclerView adapter
// that owns its item list (refresh, loadMore, clear), a selected position and an item click
// listener. Written from this app's callers.
package com.xuexiang.xui.adapter.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class XRecyclerAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    private final List<T> mData = new ArrayList<>();
    private int mSelectPosition = -1;
    private RecyclerViewHolder.OnItemClickListener<T> mClickListener;

    protected abstract V getViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void bindData(@NonNull V holder, int position, T item);

    @NonNull
    @Override
    public V onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final V holder = getViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (mClickListener != null && position != RecyclerView.NO_POSITION) {
                mClickListener.onItemClick(v, mData.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        bindData(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** Replaces the items (null means none). */
    public void refresh(Collection<T> collection) {
        mData.clear();
        if (collection != null) {
            mData.addAll(collection);
        }
        notifyDataSetChanged();
    }

    /** Appends the items after the ones shown. */
    public void loadMore(Collection<T> collection) {
        if (collection != null) {
            int start = mData.size();
            mData.addAll(collection);
            notifyItemRangeInserted(start, collection.size());
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /** Marks one position as selected and rebinds, so items can draw their selected state. */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecyclerViewHolder.OnItemClickListener<T> listener) {
        mClickListener = listener;
    }
}
