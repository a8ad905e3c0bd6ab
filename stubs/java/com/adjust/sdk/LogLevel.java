package com.adjust.sdk;

/** Stand-in for the ad-attribution SDK's log levels. */
public enum LogLevel {
	VERBOSE
}
