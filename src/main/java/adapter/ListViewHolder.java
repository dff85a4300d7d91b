/*
 * Wraps one inflated row and stores itself as the row's tag, so BaseListAdapter can get it back
 * when the row is recycled.
 */
package adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds one ListView row and the views looked up in it.
 */
public class ListViewHolder {
    final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    ListViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public View getView(int id) {
        View view = views.get(id);
        // Each id is looked up in the row once; later calls reuse the cached view.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }
}
