/*
 * Stand-in for Google Mobile Ads, which no registry here serves: nothing ever loads, and each
 * load reports "no fill" to its listener or callback on the main thread.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

	public LoadAdError(int code) {
		super(code);
	}
}
