// Stand-in for the Weibo SDK's web page where a user without the Weibo client signs in or shares.
// No Weibo service is reachable here, so it answers at once as cancelled.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WbWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A share is answered as cancelled (errcode 1); a sign-in gets no token, which cancels it.
        setResult(RESULT_CANCELED, getIntent().getBooleanExtra("share", false) ? new Intent().putExtra("errcode", 1) : null);
        finish();
    }
}
