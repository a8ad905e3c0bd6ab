package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for the sign-in SDK's app-event logger: activation is only logged. */
public class AppEventsLogger {
	public static void activateApp(Context context) {
		Log.i("AppEventsLogger", "activated " + context.getPackageName());
	}
}
