/*
 * Checks that end_buy reports the saved purchase to the tracking log and clears it whether or not
 * an amount is given, and that LogEvent writes one event line. tracked() keeps only log lines that
 * start with "event", in order, so the assertions compare exact sequences.
 */
package com.caldavo.out.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyAdjustTest {
	static List<String> tracked() {
		return ShadowLog.getLogsForTag("Adjust").stream().map(log -> log.msg)
				.filter(msg -> msg.startsWith("event")).collect(Collectors.toList());
	}

	@Test
	public void endBuyReportsRevenueThenTheBuyerAndClearsTheSavedPurchase() {
		Launcher.launch();
		// saveResult stores the order, JSON and signature, and resumeResult loads them back into
		// the temp fields checked below.
		assertTrue(MyBilling.thiz.saveResult("order-1", "{\"orderId\":\"GPA.1\"}", "c2ln"));
		assertTrue(MyBilling.thiz.resumeResult());
		assertEquals("order-1", MyBilling.thiz.temp_uid_order);
		assertEquals("{\"orderId\":\"GPA.1\"}", MyBilling.thiz.temp_json_string);
		assertEquals("c2ln", MyBilling.thiz.temp_signature);
		// An amount of 4.99 gives two events in this order: the revenue in USD, then a second
		// event with no revenue.
		Launcher.call("@T,end_buy,4.99");
		assertEquals(List.of("event amdltz revenue 4.99 USD order null", "event 3pujgz revenue null null order null"),
				tracked());
		// The saved purchase is gone after end_buy.
		assertFalse(MyBilling.thiz.resumeResult());
	}

	@Test
	public void endBuyWithoutAmountTracksNothingAndStillClears() {
		Launcher.launch();
		MyBilling.thiz.saveResult("order-1", "{}", "c2ln");
		// With no amount nothing is tracked, but the saved purchase is still cleared.
		Launcher.call("@T,end_buy");
		assertEquals(List.of(), tracked());
		assertFalse(MyBilling.thiz.resumeResult());
	}

	@Test
	public void logEventTracksTheRevenueAndOrder() {
		Launcher.launch();
		MyAdjust.LogEvent("tok1", 1.99, "TWD", "GPA.7");
		assertEquals(List.of("event tok1 revenue 1.99 TWD order GPA.7"), tracked());
	}
}
