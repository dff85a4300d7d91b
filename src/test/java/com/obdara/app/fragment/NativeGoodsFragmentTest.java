/*
 * Tests NativeGoodsFragment paging through PageTestSupport. In these tests, replies maps a request
 * path to the body served, and a null reply leads to the error view. next(path) takes the next
 * request made to that path. Pages are requested from 1 up to totalpage. Refresh, the reload
 * button and a reselected tab with refresh on all fetch page 1 again. A bound row clears what the
 * previous item set on it.
 */
package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obdara.app.PageTestSupport;
import com.obdara.app.ke.R;
import com.obdara.app.uiconfig.LayoutItem;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NativeGoodsFragmentTest extends PageTestSupport {
    static final String PATH = "/api/native/goods";
    /**
     * One goods item with an empty image, a link and a single title.
     */
    static final String ITEM = "{\"imgurl\":\"\",\"link\":\"http://h/g\",\"titles\":[{\"text\":\"g\",\"textcolor\":\"#000000\",\"textsize\":12}]}";

    @Test
    public void loadsPagesUntilTotalpageAndRefreshesFromPageOne() throws Exception {
        // totalpage 2 with two items per page, so two loads show 4 rows.
        replies.put(PATH, "{\"all_data\":{\"type\":\"goodslistimgleft_subleft\",\"totalpage\":2,\"list\":[" + ITEM + "," + ITEM + "]}}");
        launch(2, "");
        NativeGoodsFragment goods = (NativeGoodsFragment) page();
        RecyclerView list = goods.getView().findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = goods.getView().findViewById(R.id.refreshLayout);
        // The first load asks for page 1.
        assertEquals("1", next(PATH).getRequestUrl().queryParameter("page"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        goods.onLoadMore(refresh);
        // Load-more asks for the next page and appends its rows, taking the count from 2 to 4.
        assertEquals("2", next(PATH).getRequestUrl().queryParameter("page"));
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // At page 2 of 2, load-more sends nothing and only shows a toast. The page-1 check after
        // the refresh below confirms that no page-3 request was made.
        goods.onLoadMore(refresh);
        idle();
        assertEquals("已经是全部数据了", ShadowToast.getTextOfLatestToast());

        // The second item has fewer entries, the first with empty text.
        replies.put(PATH, "{\"all_data\":{\"type\":\"goodslistimgleft_subleft\",\"totalpage\":2,\"list\":[{\"titles\":[{\"text\":\"g\","
                + "\"textcolor\":\"#000000\"},{\"text\":\"h\",\"textcolor\":\"#000000\",\"imgleft\":\"http://h/i.png\"}]},{\"titles\":[{\"text\":\"\"}]}]}}");
        // The refresh replaces the list with this reply's two items.
        goods.onRefresh(refresh);
        // The request after the stopped load-more is the refresh's page 1.
        assertEquals("1", next(PATH).getRequestUrl().queryParameter("page"));
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // A row shown again for the second item keeps nothing of the first.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.content)).getText().toString());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.title1)).getText().toString());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.icon1).getVisibility());

        // A reselected tab with refresh on loads page 1 again.
        goods.onTabReselect(new Gson().fromJson("{\"refresh\":\"1\"}", LayoutItem.class), 0, false);
        assertEquals("1", next(PATH).getRequestUrl().queryParameter("page"));
    }

    @Test
    public void theErrorViewReloadsPageOne() throws Exception {
        replies.put(PATH, "{\"all_data\":{\"type\":\"goodslistimgleft_subleft\",\"totalpage\":2,\"list\":[]}}");
        launch(2, "");
        NativeGoodsFragment goods = (NativeGoodsFragment) page();
        next(PATH);
        // With a null reply, the page-2 load fails and shows the error view. Its reload button
        // then asks for page 1, not page 2.
        replies.put(PATH, null);
        goods.onLoadMore(goods.getView().findViewById(R.id.refreshLayout));
        assertEquals("2", next(PATH).getRequestUrl().queryParameter("page"));
        waitFor(() -> goods.getView().findViewById(R.id.reload) != null);
        goods.getView().findViewById(R.id.reload).performClick();
        assertEquals("1", next(PATH).getRequestUrl().queryParameter("page"));
    }

    @Test
    public void loadMoreAfterAFailedFirstLoadShowsTheList() throws Exception {
        // The first load fails, so the fragment starts on the error view.
        replies.put(PATH, null);
        launch(2, "");
        NativeGoodsFragment goods = (NativeGoodsFragment) page();
        waitFor(() -> goods.getView().findViewById(R.id.reload) != null);
        replies.put(PATH, "{\"all_data\":{\"type\":\"goodslistimgleft_subleft\",\"totalpage\":2,\"list\":[" + ITEM + "]}}");
        // Load-more after the failed first load installs the list adapter with the new item.
        goods.onLoadMore(goods.getView().findViewById(R.id.refreshLayout));
        RecyclerView list = goods.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // A grid page whose screen closes before its refresh answers draws nothing.
        replies.put(PATH, "{\"all_data\":{\"type\":\"goodslistimgup_subleft\",\"totalpage\":2,\"list\":[" + ITEM + "]}}");
        // The screen is destroyed before the refresh's answer is processed. next consumes that
        // request, and the relaunch must still end with an adapter on its list.
        goods.onRefresh(goods.getView().findViewById(R.id.refreshLayout));
        controller.pause().stop().destroy();
        next(PATH);
        launch(2, "");
        waitFor(() -> ((RecyclerView) page().getView().findViewById(R.id.recyclerView)).getAdapter() != null);
    }
}
