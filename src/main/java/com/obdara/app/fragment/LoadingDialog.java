/*
 * A dialog with no title bar that shows the loading_dialog layout.
 */
package com.obdara.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.obdara.app.ke.R;

/** The wait indicator shown while a page loads. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        // Touching outside the dialog does not cancel it; it stays up until code closes it.
        setCanceledOnTouchOutside(false);
    }
}
