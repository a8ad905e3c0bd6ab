/*
 * Wraps the Adjust SDK for purchase tracking. init starts it in the production environment with
 * verbose logging, and buyEvent and buyUserEvent each send one fixed event token, the first
 * carrying revenue in USD. LogEvent is the general form with a caller-given token, currency and
 * order id, while LogUser does nothing.
 */
package com.caldavo.out.slots;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

import jalrivio.MainStatic;

public class MyAdjust {
	static final String adjust_app_token = "YOUR_ADJUST_APP_TOKEN";
	public static void init(Application application){
		AdjustConfig config = new AdjustConfig(application, adjust_app_token, AdjustConfig.ENVIRONMENT_PRODUCTION);
		config.setLogLevel(LogLevel.VERBOSE); 
		Adjust.onCreate(config);
		MainStatic.Log("Adjust init:"+adjust_app_token);
	}
	
	public static void LogEvent(String eventToken, double price, String currency, String orderId){
		AdjustEvent adjustEvent = new AdjustEvent(eventToken);
		adjustEvent.setRevenue(price, currency);
		adjustEvent.setOrderId(orderId);
		Adjust.trackEvent(adjustEvent);
	}
	public static void LogUser(String username, int userId){}
	/**
	 * The amount is sent as USD revenue, so an "end_buy" call with "4.99" records 4.99 USD.
	 */
	public static void buyEvent(double count){
		AdjustEvent ae = new AdjustEvent("amdltz");
		ae.setRevenue(count, "USD");
		Adjust.trackEvent(ae);
		MainStatic.Log("buyEvent:"+count);
	}
	public static void buyUserEvent(){
		AdjustEvent ae = new AdjustEvent("3pujgz");
		Adjust.trackEvent(ae);
		MainStatic.Log("buyUserEvent:");
	}
}
