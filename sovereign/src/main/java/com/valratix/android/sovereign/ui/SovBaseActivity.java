/*
 * Empty AppCompatActivity base that Sovereign screens can extend.
 */
package com.valratix.android.sovereign.ui;

import androidx.appcompat.app.AppCompatActivity;

public class SovBaseActivity extends AppCompatActivity {
}
