// Stand-in for HMS Scan Kit's camera scan screen. The camera scan is a device service that is not
// rebuilt here, so it answers at once as cancelled.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.os.Bundle;

public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
