package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.obdara.app.ke.R;

/**
 * Tells at the top of the screen why a permission is asked, while the system asks for it.
 */
public class HintDialog extends Dialog {

    public HintDialog(Context context, String title, String detail) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint);
        getWindow().setGravity(Gravity.TOP);
        ((TextView) findViewById(R.id.hint_title)).setText(title);
        ((TextView) findViewById(R.id.hint_detail)).setText(detail);
    }
}
