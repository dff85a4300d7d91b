/*
 * Subscribes a container page to the default EventBus and turns messages into new pages pushed
 * onto it. Each created fragment gets the message object as its "url" argument. Registration
 * happens when the container is created and is guarded against a second register; onDestory
 * unregisters. Messages with any other flag1, or a page type outside 1 to 4, are dropped.
 */
package com.obdara.app.eventbus;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obdara.app.fragment.ContainerFragment;
import com.obdara.app.fragment.NativeGoodsFragment;
import com.obdara.app.fragment.NativeLinkageListFragment;
import com.obdara.app.fragment.NativeMainFragment;
import com.obdara.app.fragment.NativeMemberFragment;
import com.obdara.app.fragment.WebFragment;
import com.obdara.app.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The container's subscriber: "new_fragment" (object = URL) pushes a web page, "new_native"
 * (flag2 = page type 1 to 4, object = link) a native page, onto the container.
 */
public class ContainerEventBus implements HookLifecycle {
    private ContainerFragment container;

    @Override
    public void onCreateFragment(Fragment fragment) {
        // Kept for onEvent. The cast throws ClassCastException if this hook is attached to a page
        // that is not a ContainerFragment.
        container = (ContainerFragment) fragment;
        // EventBus throws when the same subscriber registers twice, so a repeated create must skip
        // this.
        if (!isRegist()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestory() {
        EventBus.getDefault().unregister(this);
    }

    public boolean isRegist() {
        return EventBus.getDefault().isRegistered(this);
    }

    /**
     * MAIN makes EventBus deliver on the main thread even when the message is posted from another
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        Fragment page;
        if ("new_fragment".equals(message.flag1)) {
            page = WebFragment.newInstance();
        } else if ("new_native".equals(message.flag1)) {
            switch (message.flag2) {
                case 1:
                    page = NativeMainFragment.newInstance();
                    break;
                case 2:
                    page = NativeGoodsFragment.newInstance();
                    break;
                case 3:
                    page = NativeMemberFragment.newInstance();
                    break;
                case 4:
                    page = NativeLinkageListFragment.newInstance();
                    break;
                default:
                    return;
            }
        } else {
            return;
        }
        Bundle args = new Bundle();
        // The cast assumes the object is a String, such as the link that
        // NativeFragmentHook.getFunction posts.
        args.putString("url", (String) message.getObject());
        page.setArguments(args);
        container.pushFragment(page);
    }
}
