/*
 * Tests NativeLinkageListFragment. The fragment first loads a category list, and each category's
 * link points at the mock server's right-hand path. It then pages that category's cells into a
 * grid whose span count is the reply's num. Choosing another category restarts paging at page 1,
 * even while an answer for the old category is still waiting on the main thread. A reselected tab
 * with refresh on rebuilds the category list and fetches page 1.
 */
package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obdara.app.PageTestSupport;
import com.obdara.app.ke.R;
import com.obdara.app.uiconfig.LayoutItem;

import org.junit.Test;

import okhttp3.HttpUrl;

public class NativeLinkageListFragmentTest extends PageTestSupport {
    static final String RIGHT = "/api/native/right";
    static final String CELL = "{\"txt\":\"c\",\"size\":12,\"color\":\"#000000\",\"img\":\"\",\"link\":\"http://h/c\"}";

    @Test
    public void showsTheFirstCategoryAndResetsPagingOnACategoryChange() throws Exception {
        // The category links target the mock server, so the fragment's cell requests for A and B
        // reach the RIGHT path, told apart by the cat query.
        String link = server.url(RIGHT).toString();
        replies.put("/api/native/linkage", "{\"fontsize\":14,\"color\":\"#333333\",\"list\":[{\"name\":\"A\",\"link\":\"" + link
                + "?cat=a\"},{\"name\":\"B\",\"link\":\"" + link + "?cat=b\"}]}");
        // num "3" becomes the grid span count, and each page adds two cells.
        replies.put(RIGHT, "{\"num\":\"3\",\"all\":5,\"list\":[" + CELL + "," + CELL + "]}");
        launch(4, "");
        NativeLinkageListFragment linkage = (NativeLinkageListFragment) page();
        RecyclerView left = linkage.getView().findViewById(R.id.rv_left);
        RecyclerView right = linkage.getView().findViewById(R.id.tv_right);

        // The first category, A, is loaded from page 1.
        HttpUrl first = next(RIGHT).getRequestUrl();
        assertEquals("a", first.queryParameter("cat"));
        assertEquals("1", first.queryParameter("page"));
        waitFor(() -> right.getAdapter().getItemCount() == 2);
        assertEquals(3, ((GridLayoutManager) right.getLayoutManager()).getSpanCount());

        linkage.onLoadMore(linkage.getView().findViewById(R.id.refreshLayout));
        assertEquals("2", next(RIGHT).getRequestUrl().queryParameter("page"));
        waitFor(() -> right.getAdapter().getItemCount() == 4);

        // B is chosen while the answer to A's third page waits on the main thread.
        layout();
        linkage.onLoadMore(linkage.getView().findViewById(R.id.refreshLayout));
        assertEquals("3", next(RIGHT).getRequestUrl().queryParameter("page"));
        // Waits up to 500 × 10 ms for A's page-3 answer to be queued on the main looper, then
        // clicks B before that answer runs.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        left.findViewHolderForAdapterPosition(1).itemView.performClick();
        HttpUrl second = next(RIGHT).getRequestUrl();
        assertEquals("b", second.queryParameter("cat"));
        assertEquals("1", second.queryParameter("page"));
        // B's list shows only its own two cells, so the late A answer adds nothing. A later
        // load-more for B starts again at page 2.
        waitFor(() -> right.getAdapter().getItemCount() == 2);
        linkage.onLoadMore(linkage.getView().findViewById(R.id.refreshLayout));
        assertEquals("2", next(RIGHT).getRequestUrl().queryParameter("page"));
        waitFor(() -> right.getAdapter().getItemCount() == 4);

        // A reselected tab with refresh on shows the first category from page 1.
        RecyclerView.Adapter<?> categories = left.getAdapter();
        // A LayoutItem whose refresh field is "1". The category list gets a new adapter, and cells
        // are fetched from page 1.
        linkage.onTabReselect(new Gson().fromJson("{\"refresh\":\"1\"}", LayoutItem.class), 0, false);
        waitFor(() -> left.getAdapter() != categories);
        assertEquals("1", next(RIGHT).getRequestUrl().queryParameter("page"));
    }
}
