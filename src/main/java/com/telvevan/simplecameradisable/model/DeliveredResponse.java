package com.telvevan.simplecameradisable.model;

/**
 * The payment server's answer to a delivery or user-data call.
 */
public class DeliveredResponse {

	private String status;

	@Override
	public String toString() {
		return status;
	}
}
