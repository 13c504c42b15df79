/*
 * Stand-in for the Play billing helper (a billing service is not rebuilt here): setup succeeds,
 * the inventory holds no purchase, and a purchase flow ends unpaid. Only a test's own call to
 * IabHelper.givePurchaseForTest makes the next flow for that SKU end with a purchase.
 */
package com.telvevan.simplecameradisable.utils.inapp;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
