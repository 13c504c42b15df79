/*
 * Stand-in for the Play billing helper (a billing service is not rebuilt here): setup succeeds,
 * the inventory holds no purchase, and a purchase flow ends unpaid. Only a test's own call to
 * IabHelper.givePurchaseForTest makes the next flow for that SKU end with a purchase.
 */
package com.telvevan.simplecameradisable.utils.inapp;

public class Purchase {

	private final String sku;
	private final String developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
