/*
 * Stand-in for Google Mobile Ads, which no registry here serves: nothing ever loads, and each
 * load reports "no fill" to its listener or callback on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A banner that never fills stays empty. */
	public void loadAd(AdRequest request) {
	}
}
