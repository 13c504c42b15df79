/*
 * Stand-in for the Paymentwall SDK's payment screen, which no registry here serves: it ends at
 * once, unpaid, with the SDK's cancel result.
 */
package com.paymentwall.pwunifiedsdk.core;

import android.app.Activity;
import android.os.Bundle;

public class PaymentSelectionActivity extends Activity {

	public static final int RESULT_CANCEL = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCEL);
		finish();
	}
}
