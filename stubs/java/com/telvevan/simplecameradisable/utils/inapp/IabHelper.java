/*
 * Stand-in for the Play billing helper (a billing service is not rebuilt here): setup succeeds,
 * the inventory holds no purchase, and a purchase flow ends unpaid. Only a test's own call to
 * IabHelper.givePurchaseForTest makes the next flow for that SKU end with a purchase.
 */
package com.telvevan.simplecameradisable.utils.inapp;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static String skuGivenByTest;

	private boolean setupDone;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the next purchase flow for this SKU ends paid. */
	public static void givePurchaseForTest(String sku) {
		skuGivenByTest = sku;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	public boolean isAsyncInProgress() {
		return false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String developerPayload) throws IabAsyncInProgressException {
		if (sku.equals(skuGivenByTest)) {
			skuGivenByTest = null;
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, developerPayload));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Unpaid"), null);
		}
	}
}
