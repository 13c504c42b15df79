/*
 * An activity that only shows the purchase instructions layout; its options menu callback returns
 * true without adding any items.
 */
package com.telvevan.simplecameradisable;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

public class PurchaseInstructions extends Activity {

	TextView upgradeToday;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_instructions);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
