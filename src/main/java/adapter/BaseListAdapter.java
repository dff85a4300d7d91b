/*
 * Feeds a ListView from a list of items, with one row layout for every row. getView inflates a row
 * only when the ListView offers none to recycle. It wraps the row in a ListViewHolder kept as the
 * row's tag, then hands that holder and the item to the subclass's convert, which fills the row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter of one row layout; convert binds an item to its row.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private final int layoutId;
    private List<T> data = new ArrayList<>();

    public BaseListAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public void setData(List<T> data) {
        // Null becomes an empty list, so getCount gives 0 instead of throwing.
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = convertView == null
                ? new ListViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))
                : (ListViewHolder) convertView.getTag();
        convert(holder, getItem(position));
        return holder.itemView;
    }

    protected abstract void convert(ListViewHolder holder, T item);
}
