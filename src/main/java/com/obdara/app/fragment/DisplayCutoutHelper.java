package com.obdara.app.fragment;

import android.view.WindowManager;

/**
 * Sets how a window lays out around a display cutout (API 28+): 1 lets it draw into the short
 * edges.
 */
public class DisplayCutoutHelper {
    public static void setCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
