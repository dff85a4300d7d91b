package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.PageTestSupport;
import com.obdara.app.ke.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NativeGoodsFragmentTest extends PageTestSupport {
    static final String PATH = "/api/native/goods";
    static final String ITEM = "{\"imgurl\":\"\",\"link\":\"http://h/g\",\"titles\":[{\"text\":\"g\",\"textcolor\":\"#000000\",\"textsize\":12}]}";

    @Test
    public void loadsPagesUntilTotalpageAndRefreshesFromPageOne() throws Exception {
        replies.put(PATH, "{\"all_data\":{\"type\":\"goodslistimgleft_subleft\",\"totalpage\":2,\"list\":[" + ITEM + "," + ITEM + "]}}");
        launch(2, "");
        NativeGoodsFragment goods = (NativeGoodsFragment) page();
        RecyclerView list = goods.getView().findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = goods.getView().findViewById(R.id.refreshLayout);
        assertEquals("1", next(PATH).getRequestUrl().queryParameter("page"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        goods.onLoadMore(refresh);
        assertEquals("2", next(PATH).getRequestUrl().queryParameter("page"));
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        goods.onLoadMore(refresh);
        idle();
        assertEquals("已经是全部数据了", ShadowToast.getTextOfLatestToast());

        goods.onRefresh(refresh);
        // The request after the stopped load-more is the refresh's page 1.
        assertEquals("1", next(PATH).getRequestUrl().queryParameter("page"));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
