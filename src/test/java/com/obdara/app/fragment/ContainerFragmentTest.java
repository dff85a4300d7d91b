/*
 * Drives the container through PageTestSupport's launch, post and page helpers. A "new_fragment"
 * post pushes a web page and moves event-bus registration from the covered page to the new top
 * page. "new_native" with type 4 or type 9 shows a NativeLinkageListFragment. Two back presses pop
 * to the root page, which is registered again, and after recreation a page is still added.
 */
package com.obdara.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obdara.app.PageTestSupport;
import com.obdara.app.eventbus.WebFragmentHook;

import org.junit.Test;

public class ContainerFragmentTest extends PageTestSupport {
    /**
     * Reads isResit from the page's event bus, so this cast only works while getEventBus returns a
     * WebFragmentHook.
     */
    static boolean registered(WebFragment page) {
        return ((WebFragmentHook) page.getEventBus()).isResit();
    }

    @Test
    public void pushesPagesAndBackPopsToThePageBelow() throws Exception {
        launch(0, "http://h/home.html");
        WebFragment root = (WebFragment) page();
        assertEquals("http://h/home.html", root.getArguments().getString("url"));
        assertTrue(registered(root));

        post("new_fragment", 0, "http://h/a.html");
        WebFragment pushed = (WebFragment) page();
        assertEquals("http://h/a.html", pushed.getArguments().getString("url"));
        assertTrue(registered(pushed));
        // The covered root page is unregistered while another page is on top.
        assertFalse(registered(root));

        post("new_native", 4, "http://h/native/linkage.html");
        assertTrue(page() instanceof NativeLinkageListFragment);
        post("new_native", 9, "http://h/x");
        assertTrue(page() instanceof NativeLinkageListFragment);

        controller.get().onBackPressed();
        idle();
        controller.get().onBackPressed();
        idle();
        assertSame(root, page());
        // After the two pops the root is the container's only child fragment.
        assertEquals(1, container().getChildFragmentManager().getFragments().size());
        assertTrue(registered(root));

        // Recreated, the screen goes on with its restored root page.
        controller.recreate();
        idle();
        assertTrue(page().isAdded());
    }
}
