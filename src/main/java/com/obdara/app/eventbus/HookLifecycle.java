package com.obdara.app.eventbus;

import androidx.fragment.app.Fragment;

/** The event bus subscriber of a page: registered while the page is on top. */
public interface HookLifecycle {
    void onCreateFragment(Fragment fragment);

    void onDestory();
}
