package com.valratix.android.sovereign.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Adds nothing over AppCompatActivity; it only gives Sovereign activities a common parent.
 */
public class SovBaseActivity extends AppCompatActivity {
}
