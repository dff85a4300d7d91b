/*
 * A title-less two-button dialog built from dialog_confirm: the constructor binds the views and
 * click actions, then showDialog fills all four texts while showForce uses the update strings and
 * hides cancel. The sure listener is used as given, so it alone decides whether a sure press
 * closes the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obdara.app.ke.R;

/**
 * A question with a cancel and a sure button. showForce leaves only the sure button.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button sureButton;

    /** A null cancelListener just closes the dialog. */
    public ConfirmDialog(Context context, String title, View.OnClickListener cancelListener, View.OnClickListener sureListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        setTitle(title);
        titleView = findViewById(R.id.confirm_title);
        messageView = findViewById(R.id.confirm_message);
        cancelButton = findViewById(R.id.confirm_cancel);
        sureButton = findViewById(R.id.confirm_sure);
        cancelButton.setOnClickListener(cancelListener != null ? cancelListener : v -> dismiss());
        sureButton.setOnClickListener(sureListener);
    }

    public void showDialog(String title, String cancel, String sure, String message) {
        titleView.setText(title);
        cancelButton.setText(cancel);
        sureButton.setText(sure);
        messageView.setText(message);
        show();
    }

    /** 强制更新：只能点确定 */
    public void showForce(String message) {
        titleView.setText(R.string.update_title);
        sureButton.setText(R.string.update_sure);
        // Cancel stays hidden for the rest of this dialog's life, since showDialog never makes it
        // visible again, so a reused instance keeps one button.
        cancelButton.setVisibility(View.GONE);
        messageView.setText(message);
        show();
    }
}
