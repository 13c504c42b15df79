package com.telvevan.simplecameradisable.model;

/**
 * The payment status of a user: type 0 paid, 2 refused.
 */
public class CheckPaymentResponse {

	public int type;

	@Override
	public String toString() {
		return "type " + type;
	}
}
