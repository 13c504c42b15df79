/*
 * Stand-in for the Paymentwall SDK, which no registry here serves: a payment request that keeps
 * what is set on it and travels in the intent to PaymentSelectionActivity.
 */
package com.paymentwall.pwunifiedsdk.core;

import java.io.Serializable;

public class UnifiedRequest implements Serializable {

	private String pwProjectKey;
	private String pwSecretKey;
	private double amount;
	private String currency;
	private String itemName;
	private String itemId;
	private String userId;
	private int signVersion;
	private int timeout;
	private boolean pwLocal;

	public void setPwProjectKey(String pwProjectKey) {
		this.pwProjectKey = pwProjectKey;
	}

	public void setPwSecretKey(String pwSecretKey) {
		this.pwSecretKey = pwSecretKey;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSignVersion(int signVersion) {
		this.signVersion = signVersion;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** Pays through Paymentwall's own methods. */
	public void addPwLocal() {
		this.pwLocal = true;
	}

	public String getItemId() {
		return itemId;
	}

	public String getUserId() {
		return userId;
	}
}
