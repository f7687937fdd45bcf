package com.syvotec.app.videopephoto.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's inner screens.
 */
public class BaseActivity extends AppCompatActivity {
}
