/*
 * Stand-in for the Play billing helper (a billing service is not rebuilt here): setup succeeds,
 * the inventory holds no purchase, and a purchase flow ends unpaid. Only a test's own call to
 * IabHelper.givePurchaseForTest makes the next flow for that SKU end with a purchase.
 */
package com.telvevan.simplecameradisable.utils.inapp;

public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}
}
