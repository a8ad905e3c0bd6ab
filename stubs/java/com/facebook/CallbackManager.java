package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the sign-in SDK's callback manager. It turns the sign-in screen's result into a
 * call on the login callback: RESULT_OK with a user id signs that user in with a fresh token,
 * RESULT_CANCELED is a cancel, anything else an error.
 */
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	class Impl implements CallbackManager {
		public FacebookCallback<LoginResult> loginCallback;

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
				return false;
			}
			String userId = data == null ? null : data.getStringExtra(LoginManager.EXTRA_USER_ID);
			if (resultCode == Activity.RESULT_OK && userId != null) {
				AccessToken token = new AccessToken(userId,
						new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
				AccessToken.setCurrentAccessToken(token);
				loginCallback.onSuccess(new LoginResult(token));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				loginCallback.onCancel();
			} else {
				loginCallback.onError(new FacebookException("Sign-in failed, result " + resultCode));
			}
			return true;
		}
	}
}
