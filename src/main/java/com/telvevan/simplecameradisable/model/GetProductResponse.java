/*
 * Holds the product fields read by Gson from the server's JSON. There are no setters, so values
 * come only from that parsing.
 */
package com.telvevan.simplecameradisable.model;

/**
 * The product that the payment server sells.
 */
public class GetProductResponse {

	private double price;
	private String currency;
	private String name;
	private String skuId;

	public double getPrice() {
		return price;
	}

	public String getCurrency() {
		return currency;
	}

	public String getName() {
		return name;
	}

	public String getSkuId() {
		return skuId;
	}

	@Override
	public String toString() {
		// E.g. "Pro (pro1) 2.99 USD".
		return name + " (" + skuId + ") " + price + " " + currency;
	}
}
