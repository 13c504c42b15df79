/*
 * Stand-in for Google Mobile Ads, which no registry here serves: nothing ever loads, and each
 * load reports "no fill" to its listener or callback on the main thread.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
