/*
 * Starts MainActivity through PageTestSupport and checks its start-up and navigation. This covers
 * the splash dialog over the native home page, the nav bar's title, colour and visibility as pages
 * are pushed with post and popped with onBackPressed, and a scanned link opening as a web page.
 * Page type 1 with an empty URL gives the native main page.
 */
package com.obdara.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.scan.HmsScan;
import com.obdara.app.PageTestSupport;
import com.obdara.app.component.hms.ScanMethod;
import com.obdara.app.fragment.NativeMainFragment;
import com.obdara.app.fragment.WebFragment;
import com.obdara.app.ke.R;

import org.junit.Test;

import java.time.Duration;

import state.AppState;

public class MainActivityTest extends PageTestSupport {
    @Test
    public void showsTheSplashThenTheHomePage() throws Exception {
        // One gongge block holding one item, for which the list adapter is expected to report a
        // single row.
        replies.put("/api/native/main", "{\"all_data\":[{\"type\":\"gongge\",\"num\":2,\"list\":[{\"title\":\"a\",\"titlecolor\":\"#000000\",\"titlesize\":12}]}]}");
        MainActivity activity = launch(1, "");
        DialogFragment splash = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("splash");
        // Right after launch the splash is still showing, since splashDuration is one second and
        // only tasks already due have run.
        assertTrue(splash.getDialog().isShowing());
        assertTrue(page() instanceof NativeMainFragment);

        RecyclerView rows = page().getView().findViewById(R.id.recyclerView);
        // The adapter appears only after the backend reply, which arrives on another thread, so
        // the test waits for it.
        waitFor(() -> rows.getAdapter() != null);
        assertTrue(AppState.mainReady);
        assertEquals(1, rows.getAdapter().getItemCount());

        // Advancing two seconds passes the one-second splash, after which its fragment is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("splash"));
    }

    @Test
    public void theNavBarShowsANativePagesTitleAndColoursOrHides() {
        config.barColor = "#102030";
        config.barTextColor = "#FFEEDD";
        MainActivity activity = launch(1, "");
        TextView bar = activity.findViewById(R.id.main_nav_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(activity.getString(R.string.nativeMainNavTitle), bar.getText().toString());
        assertEquals(Color.parseColor("#102030"), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.parseColor("#FFEEDD"), bar.getCurrentTextColor());

        // Set before posting, since the native list page's bar colour is expected to come from
        // this field.
        config.nativeListNavBgColor = "#405060";
        // Page type 2 pushes the native list page; going back restores the main page's title and
        // bar colour.
        post("new_native", 2, "http://h/goods");
        assertEquals(activity.getString(R.string.nativeListNavTitle), bar.getText().toString());
        assertEquals(Color.parseColor("#405060"), ((ColorDrawable) bar.getBackground()).getColor());
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.nativeMainNavTitle), bar.getText().toString());
        assertEquals(Color.parseColor("#102030"), ((ColorDrawable) bar.getBackground()).getColor());

        // A web page hides the bar altogether, and popping it shows the bar again.
        post("new_fragment", 0, "http://h/a.html");
        assertEquals(View.GONE, bar.getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Destroyed here so the second launch gets a fresh activity with showBar off; tearDown
        // then acts on the new controller.
        controller.destroy();

        config.showBar = false;
        assertEquals(View.GONE, launch(1, "").findViewById(R.id.main_nav_bar).getVisibility());
    }

    @Test
    public void aScannedLinkOpensAsAPageOverANativePage() {
        launch(1, "");
        // With a null callback the scanned link is opened as a WebFragment rather than handed to a
        // page.
        ScanMethod.scanResult(new Intent().putExtra("SCAN_RESULT", new HmsScan("http://h/scanned")), null);
        idle();
        assertTrue(page() instanceof WebFragment);
        assertEquals("http://h/scanned", page().getArguments().getString("url"));
    }
}
