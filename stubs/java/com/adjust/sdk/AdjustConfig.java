package com.adjust.sdk;

import android.content.Context;

/** Stand-in for the ad-attribution SDK's configuration: it keeps the app token, environment and log level. */
public class AdjustConfig {
	public static final String ENVIRONMENT_PRODUCTION = "production";

	final String appToken;
	final String environment;
	LogLevel logLevel;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
}
