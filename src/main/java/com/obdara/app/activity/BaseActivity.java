package com.obdara.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's other screens. */
public class BaseActivity extends AppCompatActivity {
}
