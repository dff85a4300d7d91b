// Stand-in for XUI's BaseRecyclerAdapter (XUI is not served on Maven Central): each item is the
// layout getItemLayoutId(viewType) inflated into a RecyclerViewHolder and filled by bindData.
// Written from this app's callers.
package com.xuexiang.xui.adapter.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public abstract class BaseRecyclerAdapter<T> extends XRecyclerAdapter<T, RecyclerViewHolder> {

    @LayoutRes
    protected abstract int getItemLayoutId(int viewType);

    @Override
    protected RecyclerViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false));
    }
}
