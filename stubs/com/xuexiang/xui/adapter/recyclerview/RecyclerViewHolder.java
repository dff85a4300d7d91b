// Stand-in for XUI's RecyclerViewHolder (XUI is not served on Maven Central): finds the item's
// child views by id and sets texts. Written from this app's callers.
package com.xuexiang.xui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    public ImageView getImageView(@IdRes int viewId) {
        return findView(viewId);
    }

    public TextView getTextView(@IdRes int viewId) {
        return findView(viewId);
    }

    public void text(@IdRes int viewId, CharSequence value) {
        getTextView(viewId).setText(value);
    }

    /** Told which item of an adapter was clicked. */
    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, T item, int position);
    }
}
