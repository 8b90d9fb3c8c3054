package com.lorratix.baselib.base;

import android.support.v7.app.AppCompatActivity;

/** Root of the library's screens. */
public abstract class BaseActivity extends AppCompatActivity {
}
