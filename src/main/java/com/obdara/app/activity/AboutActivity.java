/*
 * Shows the app name and the version code, formatted into the about_version string, and finishes
 * when the back view is tapped; the code is 0 when the package lookup fails.
 */
package com.obdara.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obdara.app.ke.R;

import app.util.AppUtils;

/** The about screen: the app's name and version. */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, AppUtils.getVersionCode(this)));
    }
}
