/*
 * A title-less one-button dialog from dialog_notice: the constructor sets a first message and the
 * button's action, and showNotice fills every text, replacing that message, before showing it. The
 * button listener is used as given, so the dialog only closes if that listener dismisses it.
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
 * A notice from the backend (title, message, site, signature) with one button.
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context, String message, View.OnClickListener buttonListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notice);
        ((TextView) findViewById(R.id.notice_message)).setText(message);
        findViewById(R.id.notice_button).setOnClickListener(buttonListener);
    }

    public void showNotice(String title, String message, String site, String sign, String button) {
        ((TextView) findViewById(R.id.notice_title)).setText(title);
        ((TextView) findViewById(R.id.notice_message)).setText(message);
        ((TextView) findViewById(R.id.notice_site)).setText(site);
        ((TextView) findViewById(R.id.notice_sign)).setText(sign);
        ((Button) findViewById(R.id.notice_button)).setText(button);
        show();
    }
}
