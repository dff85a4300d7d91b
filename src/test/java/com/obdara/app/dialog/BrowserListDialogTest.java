/*
 * Checks BrowserListDialog against one fake browser that answers only http VIEW links in the
 * BROWSABLE category. The dialog must list exactly that activity. Pressing OK with no row chosen
 * shows a toast and leaves the dialog open. Choosing the row and then pressing OK starts that
 * component with the URL set on the dialog.
 */
package com.obdara.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.ke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserListDialogTest {

    @Test
    public void listsBrowsersPromptsWithoutChoiceAndOpensTheUrlInTheChosenOne() throws Exception {
        // A plain FragmentActivity, used only as the host whose fragment manager shows the dialog.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // The component is registered first, so that the intent filter added below has an activity
        // to attach to.
        pm.addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("http");
        // The browser has no launcher entry: the link goes to the activity that takes it.
        pm.addIntentFilterForActivity(browser, view);

        BrowserListDialog dialog = new BrowserListDialog();
        dialog.setUrl("http://127.0.0.1/page");
        dialog.show(activity.getSupportFragmentManager(), "browser");
        // Idling commits the show transaction, so getView below returns the created view.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();
        RecyclerView rows = root.findViewById(R.id.rvBrowerList);
        // The fake browser is the only activity listed for the link.
        assertEquals(1, rows.getAdapter().getItemCount());

        root.findViewById(R.id.btnOk).performClick();
        assertEquals("请选择浏览器", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        // Measure and layout create the RecyclerView's child views. Without them getChildAt(0) has
        // no row to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 500, 500);
        rows.getChildAt(0).performClick();
        root.findViewById(R.id.btnOk).performClick();
        // The activity start is collected from the application shadow after the looper runs any
        // posted work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(browser, opened.getComponent());
        assertEquals("http://127.0.0.1/page", opened.getDataString());
    }
}
