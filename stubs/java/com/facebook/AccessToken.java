package com.facebook;

import java.util.Date;

/** Stand-in for the sign-in SDK's access token: a user id with an expiry time. */
public class AccessToken {
	private static AccessToken current;

	private final String userId;
	private final Date expires;

	public AccessToken(String userId, Date expires) {
		this.userId = userId;
		this.expires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isExpired() {
		return new Date().after(expires);
	}

	@Override
	public String toString() {
		return "{AccessToken user:" + userId + " expires:" + expires + "}";
	}
}
