package com.telvevan.simplecameradisable.model;

/**
 * The contact that a mainland-China user leaves for the order.
 */
public class UserDataBody {

	private final String email;
	private final String phone;
	private final String userId;

	public UserDataBody(String email, String phone, String userId) {
		this.email = email;
		this.phone = phone;
		this.userId = userId;
	}
}
