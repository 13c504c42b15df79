package com.telvevan.simplecameradisable.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.telvevan.simplecameradisable.R;

/**
 * Shown over the usage-access settings: asks the user to allow usage access for this app.
 */
public class HintUsageAccessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hint_usage_access);
	}
}
