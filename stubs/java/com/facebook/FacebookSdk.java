package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the sign-in SDK's entry point: no service is reached, so starting is only logged. */
public class FacebookSdk {
	public static void sdkInitialize(Context context) {
		Log.i("FacebookSdk", "initialized for " + context.getPackageName());
	}
}
