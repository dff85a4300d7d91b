package com.obdara.app.fragment;

import com.obdara.app.uiconfig.LayoutItem;

/** A page told that its tab was selected again. */
public interface ItemSelectListener {
    void onTabReselect(LayoutItem layoutItem, int currentPosition, boolean isPublish);
}
