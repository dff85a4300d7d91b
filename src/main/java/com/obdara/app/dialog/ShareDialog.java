/*
 * Bottom sheet that adds only window sizing: on creation it spans the full width and the display
 * height minus the status bar, pinned to the bottom, with MATCH_PARENT height when that difference
 * is 0.
 */
package com.obdara.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.AppUtils;

import statusbar.StatusBarUtils;

public class ShareDialog extends BottomSheetDialog {
    private Context context;
    public ShareDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int height = AppUtils.getDisplayHeight(context) - StatusBarUtils.getStatusBarHeight(getContext());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height==0?ViewGroup.LayoutParams.MATCH_PARENT:height);
        getWindow().setGravity(Gravity.BOTTOM);
    }

}
