/*
 * Drives the native member page against canned JSON replies keyed by request path. It checks what
 * the page draws for a logged-in member, what a quit does, and how the complex layout shows its
 * top buttons, tags and button grid. Each test fills replies before launch so that the page's
 * first load finds its answer. The tests then poll with waitFor, because the text is only set once
 * that answer is handled. The first test relies on loads under a second apart being dropped, so it
 * sleeps past that window before any step that must load again.
 */
package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.PageTestSupport;
import com.obdara.app.ke.R;
import com.obdara.app.modes.EventBusMessage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import state.AppState;

public class NativeMemberFragmentTest extends PageTestSupport {
    /**
     * Request path of the member page's load; both tests key their canned replies on it, and the
     * second also takes its request with next.
     */
    static final String PATH = "/api/native/member";
    /**
     * Page expected after quitting; it is compared with the url argument of the WebFragment that
     * replaces the member page.
     */
    static final String LOGIN = "http://127.0.0.1:8787/login.html";

    @Test
    public void showsTheMemberAndOpensTheLoginPageAfterQuit() throws Exception {
        // islogin 1 with one list entry, so the test later expects the quit button shown and
        // exactly one row in the recycler view.
        replies.put(PATH, "{\"all_data\":{\"islogin\":1,\"name\":\"Ann\",\"img\":\"\",\"type\":\"0\",\"num\":1,"
                + "\"list\":[{\"title\":\"Orders\",\"link\":\"http://h/orders\"}]}}");
        // The quit reply must be in place before the click so that the quit request finds an
        // answer.
        replies.put("/api/user/quit", "{\"code\":\"200\"}");
        launch(3, "");
        NativeMemberFragment member = (NativeMemberFragment) page();
        TextView name = member.getView().findViewById(R.id.userNameTxt);
        // The name only appears once the load's answer is handled, so the test polls for it
        // instead of asserting at once.
        waitFor(() -> "Ann".equals(name.getText().toString()));
        assertTrue(AppState.mainReady); // the splash may end
        assertEquals(View.VISIBLE, member.getView().findViewById(R.id.quit).getVisibility());
        assertEquals(1, ((RecyclerView) member.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Loads closer than a second apart are dropped.
        Thread.sleep(1100);
        // Swapped to a logged-out reply before the click, so the reload after quitting draws the
        // page without the quit button.
        replies.put(PATH, "{\"all_data\":{\"islogin\":0}}");
        member.getView().findViewById(R.id.quit).performClick();
        // Takes the recorded quit request, which confirms the click sent it before the page switch
        // is awaited.
        next("/api/user/quit");
        waitFor(() -> page() instanceof WebFragment);
        assertEquals(LOGIN, page().getArguments().getString("url"));
        // The old member view is still read after the switch; it now hides quit, matching the
        // islogin 0 reply.
        assertEquals(View.GONE, member.getView().findViewById(R.id.quit).getVisibility());

        // A pull to refresh within a second of the last load is finished without one.
        SmartRefreshLayout refresh = member.getView().findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // layout() runs on each poll so the refresh layout is measured and can move through its
        // states back to None.
        waitFor(() -> { layout(); return refresh.getState() == RefreshState.None; });
    }

    @Test
    public void complexModeShowsButtonsAndTags() throws Exception {
        // complexMode "1" selects the layout with userNameTxt2, rl_button, rv_surplus and
        // rv_buttons, which the rest of the test reads.
        config.complexMode = "1";
        // The reply has two topbtns, one usign tag and two btns, and only the first btn has a
        // badge; the counts asserted below come from these arrays.
        replies.put(PATH, "{\"all_data\":{\"islogin\":1,\"name\":\"Bo\",\"img\":\"\",\"type\":\"1\",\"num\":2,\"list\":[],"
                + "\"topbtns\":[{\"img\":\"\",\"width\":20,\"height\":20,\"url\":\"http://h/top\"},{\"img\":\"\",\"width\":20,\"height\":20,\"url\":\"http://h/top2\"}],"
                + "\"usign\":[{\"txt\":\"vip\",\"size\":10,\"color\":\"#ff0000\",\"url\":\"http://h/vip\"}],"
                + "\"btns\":[{\"img\":\"\",\"width\":20,\"height\":20,\"badge\":\"2\",\"txt\":\"3\",\"size\":12,\"color\":\"#000000\","
                + "\"txt1\":\"coupons\",\"size1\":10,\"color1\":\"#666666\",\"url\":\"http://h/coupons\"},"
                + "{\"img\":\"\",\"width\":20,\"height\":20,\"txt\":\"4\",\"size\":12,\"color\":\"#000000\",\"url\":\"http://h/y\"}]}}");
        launch(3, "");
        NativeMemberFragment member = (NativeMemberFragment) page();
        TextView name = member.getView().findViewById(R.id.userNameTxt2);
        waitFor(() -> "Bo".equals(name.getText().toString()));
        LinearLayout top = member.getView().findViewById(R.id.rl_button);
        // One child per topbtns entry.
        assertEquals(2, top.getChildCount());
        // The recycler views hold no children until laid out, so layout() runs before their child
        // counts are read.
        layout();
        // One tag cell for the single usign entry.
        assertEquals(1, ((RecyclerView) member.getView().findViewById(R.id.rv_surplus)).getChildCount());
        RecyclerView buttons = member.getView().findViewById(R.id.rv_buttons);
        assertEquals(2, buttons.getChildCount());
        // The badged button's cell shown again for the other one shows no badge.
        RecyclerView.ViewHolder cell = buttons.getAdapter().createViewHolder(buttons, 0);
        buttons.getAdapter().bindViewHolder(cell, 0);
        buttons.getAdapter().bindViewHolder(cell, 1);
        // The badges are looked for among the children of the overlay on the image's parent,
        // reached through the overlay's mOverlayViewGroup field by reflection; every child there
        // must be GONE.
        ViewGroup badges = ReflectionHelpers.getField(((ViewGroup) cell.itemView.findViewById(R.id.imageView).getParent()).getOverlay(), "mOverlayViewGroup");
        for (int i = 0; i < badges.getChildCount(); i++) assertEquals(View.GONE, badges.getChildAt(i).getVisibility());

        // The buttons were added in reverse order.
        top.getChildAt(0).performClick();
        idle();
        assertTrue(page() instanceof WebFragment);
        // Child 0 opens top2, the second topbtns url, which is what the reversed order gives.
        assertEquals("http://h/top2", page().getArguments().getString("url"));

        // A member page whose screen closes before its load answers draws nothing.
        EventBusMessage open = EventBusMessage.Factory.factory("new_native", 3);
        open.setObject("");
        EventBus.getDefault().post(open);
        container().getChildFragmentManager().executePendingTransactions();
        // The activity is destroyed while that page's load still has no reply.
        controller.pause().stop().destroy();
        // The load request is only taken after the teardown, so its answer is handled with no
        // screen left.
        next(PATH);
        // A fresh launch still reaching Bo shows that the late answer left the next start working.
        launch(3, "");
        waitFor(() -> "Bo".equals(((TextView) page().getView().findViewById(R.id.userNameTxt2)).getText().toString()));
    }
}
