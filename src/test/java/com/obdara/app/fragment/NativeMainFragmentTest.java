/*
 * Tests NativeMainFragment with a home reply that has one row for each of the 18 types it renders.
 * Every row's view holder is created and bound directly. A refresh with only two items per row
 * then installs a new adapter, and binding the old img4 and img3left holders to it shows that
 * empty slots ignore clicks. A goods link opens NativeGoodsFragment with the link's query. A
 * failed first load shows an error view, which is hidden once a reload succeeds.
 */
package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.PageTestSupport;
import com.obdara.app.ke.R;

import org.junit.Test;

public class NativeMainFragmentTest extends PageTestSupport {
    static final String PATH = "/api/native/main";
    static final String[] TYPES = {"banner", "gongge", "other", "img4", "img3left", "img3right", "piclistimgleft_subright",
            "piclistimgright_subleft", "piclistimgright_subright", "titleimg1", "goodslistimgleft_subleft",
            "goodslistimgleft_subright", "goodslistimgup_subleft", "goodslistimgup_subright", "titleimg2", "titleimg3",
            "imgrow", "twotext"};

    /**
     * Builds all_data with one row for each TYPES entry, in order. Each row has items t0 to t3,
     * linking to goods.html?id=0 through id=3. Each item carries four identical titles whose image
     * is on port 1 of the local host.
     */
    static String home() {
        String info = "{\"text\":\"s\",\"textcolor\":\"#111111\",\"textsize\":10,\"imgleft\":\"http://127.0.0.1:1/x.png\",\"imgleftwidth\":9,\"imgleftheight\":9}";
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            items.append(i == 0 ? "" : ",").append("{\"title\":\"t").append(i).append("\",\"titlecolor\":\"#222222\",\"titlesize\":12,")
                    .append("\"width\":\"20\",\"height\":\"20\",\"link\":\"http://h/native/goods.html?id=").append(i)
                    .append("\",\"titles\":[").append(info).append(',').append(info).append(',').append(info).append(',').append(info).append("]}");
        }
        StringBuilder rows = new StringBuilder("{\"all_data\":[");
        for (int i = 0; i < TYPES.length; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"type\":\"").append(TYPES[i]).append("\",\"num\":2,\"height\":90,\"radius\":1,")
                    .append("\"title\":\"T\",\"titlecolor\":\"#333333\",\"titlesize\":14,\"subtitle\":\"S\",\"subtitlecolor\":\"#444444\",")
                    .append("\"list\":[").append(items).append("]}");
        }
        return rows.append("]}").toString();
    }

    @Test
    public void bindsEveryRowTypeRefreshesAndOpensTheClickedItem() throws Exception {
        replies.put(PATH, home());
        launch(1, "");
        NativeMainFragment main = (NativeMainFragment) page();
        RecyclerView rows = main.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // The adapter has exactly one row for each type, in TYPES order.
        assertEquals(TYPES.length, adapter.getItemCount());
        RecyclerView.ViewHolder img4 = null, img3 = null;
        for (int i = 0; i < TYPES.length; i++) {
            // Each row's view type is created and bound by hand, so every binder runs. The img4
            // and img3left holders are kept for rebinding below.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (TYPES[i].equals("img4")) img4 = holder;
            if (TYPES[i].equals("img3left")) img3 = holder;
        }

        // This consumes the first load's request before the refresh.
        next(PATH);
        // Each row gets two items: a non-goods link first, then a goods link with id=1.
        String two = "\"list\":[{\"link\":\"http://h/x\"},{\"link\":\"http://h/native/goods.html?id=1\"}]}";
        replies.put(PATH, "{\"all_data\":[{\"type\":\"img4\"," + two + ",{\"type\":\"img3left\"," + two + "]}");
        main.onRefresh(main.getView().findViewById(R.id.refreshLayout));
        next(PATH);
        // The refresh is complete once a different adapter is installed.
        waitFor(() -> rows.getAdapter() != adapter);

        // The img4 and img3left rows shown again with two items: their last slots are empty and do nothing.
        rows.getAdapter().bindViewHolder(img4, 0);
        rows.getAdapter().bindViewHolder(img3, 1);
        img4.itemView.findViewById(R.id.imageView4).performClick();
        img3.itemView.findViewById(R.id.imageView3).performClick();
        // Idling runs any navigation the clicks posted, so the check below would see a new page.
        idle();
        assertTrue(page() instanceof NativeMainFragment);
        // img4 puts the second item in the third slot.
        img4.itemView.findViewById(R.id.imageView3).performClick();
        idle();
        assertTrue(page() instanceof NativeGoodsFragment);
        // The goods page keeps the link's id query and adds page=1 for its first request.
        assertEquals("/api/native/goods?id=1&page=1", next("/api/native/goods").getPath());
    }

    @Test
    public void showsTheErrorViewUntilReloadSucceeds() throws Exception {
        // A null reply fails the first load, which shows the reload button.
        replies.put(PATH, null);
        launch(1, "");
        NativeMainFragment main = (NativeMainFragment) page();
        waitFor(() -> main.getView().findViewById(R.id.reload) != null);
        View reload = main.getView().findViewById(R.id.reload);

        replies.put(PATH, home());
        reload.performClick();
        RecyclerView rows = main.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null);
        // The reload succeeds, so the error view's parent is hidden with GONE.
        assertEquals(View.GONE, ((View) reload.getParent()).getVisibility());
    }
}
