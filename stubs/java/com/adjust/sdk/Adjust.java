package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the ad-attribution SDK. The service is not reached: each tracked event is logged
 * under the tag "Adjust" with its token, revenue, currency and order id.
 */
public class Adjust {
	private static AdjustConfig config;

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
		Log.i("Adjust", "started for " + adjustConfig.appToken + " in " + adjustConfig.environment);
	}

	public static void trackEvent(AdjustEvent event) {
		if (config == null) {
			Log.w("Adjust", "Adjust is not initialized, event " + event.eventToken + " dropped");
			return;
		}
		Log.i("Adjust", "event " + event.eventToken + " revenue " + event.revenue + " "
				+ event.currency + " order " + event.orderId);
	}
}
