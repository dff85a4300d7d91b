/*
 * A callback taking the MainItem a view reports as clicked.
 */
package listener;

import com.obdara.app.modes.MainItem;

public interface ItemClickListener {
    void onItemClick(MainItem item);
}
