package com.telvevan.simplecameradisable.ui.activity;

import android.app.Activity;

/**
 * The base of the app's newer screens.
 */
public class BaseActivity extends Activity {
}
