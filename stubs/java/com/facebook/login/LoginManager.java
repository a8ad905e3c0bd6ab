package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the sign-in SDK's login manager. Logging in starts the sign-in screen for a result
 * under REQUEST_CODE; the screen answers with the signed-in user's id in EXTRA_USER_ID.
 */
public class LoginManager {
	public static final int REQUEST_CODE = 7001;
	public static final String ACTION_SIGN_IN = "com.facebook.login.SIGN_IN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_USER_ID = "user_id";

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).loginCallback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent signIn = new Intent(ACTION_SIGN_IN)
				.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
		activity.startActivityForResult(signIn, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
