/*
 * Runs the play_init and buy commands through the script bridge. Tests that call
 * Launcher.installPlayStore have a billing service registered; the others have none, so setup
 * fails. Results reach the game as "OnResult" lines in the recorded native calls, and the
 * assertions read those and the game's log.
 */
package com.caldavo.out.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import jalrivio.MainStatic;

import org.cocos2dx.lib.NativeLibrary;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBillingTest {
	@Before
	public void freshBilling() {
		// A new instance per test, because the static one would carry setup and purchase state
		// from one test into the next.
		MyBilling.thiz = new MyBilling();
	}

	/**
	 * Counts log lines under the game's tag that match the message exactly.
	 */
	static long logged(String message) {
		return ShadowLog.getLogsForTag(MainStatic.LOG_TAG).stream().filter(log -> log.msg.equals(message)).count();
	}

	@Test
	public void playInitSetsUpOnceAndQueriesTheInventory() {
		Launcher.installPlayStore();
		Launcher.launch();
		Launcher.call("@T,play_init,coins_a&coins_b");
		// Repeated with the same arguments, setup and the inventory query still run only once.
		Launcher.call("@T,play_init,coins_a&coins_b");
		assertEquals(1, logged("Starting setup."));
		assertEquals(1, logged("Query inventory was successful."));
		assertFalse(NativeLibrary.received().stream().anyMatch(line -> line.contains("buy_result")));
	}

	@Test
	public void playInitWithoutBillingServiceWarnsAndCanBeTriedAgain() {
		Launcher.launch();
		Launcher.call("@T,play_init,coins_a");
		// Without a billing service the user is warned, and setup is left undone so the next
		// play_init tries again.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Problem setting up in-app billing"));
		Launcher.call("@T,play_init,coins_a");
		assertEquals(2, logged("Starting setup."));
	}

	@Test
	public void buyStartsTheStoreScreenAndTheUsersCancelComesBackEmpty() {
		Launcher.installPlayStore();
		AppActivity activity = Launcher.launch().get();
		Launcher.call("@T,play_init,coins_a");
		Launcher.call("@T,buy,coins_a,order-1");
		// A 1 answer means the store screen was started under RC_REQUEST.
		assertTrue(NativeLibrary.received().contains("OnResult @lua @T,buy,1"));
		assertEquals(MyBilling.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// A cancel with null data ends as an empty buy_result and the cancel message shown as a
		// toast.
		shadowOf(activity).callOnActivityResult(MyBilling.RC_REQUEST, Activity.RESULT_CANCELED, null);
		Launcher.idle();
		assertTrue(NativeLibrary.received().contains("OnResult @lua @T,buy_result,,,"));
		assertEquals("User canceled.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyBeforeSetupAnswersZero() {
		Launcher.launch();
		Launcher.call("@T,buy,coins_a,order-1");
		// Before setup, buy answers 0.
		assertTrue(NativeLibrary.received().contains("OnResult @lua @T,buy,0"));
	}

	@Test
	public void aPurchaseWithoutTheStoresSignatureIsRefused() {
		Launcher.installPlayStore();
		AppActivity activity = Launcher.launch().get();
		Launcher.call("@T,play_init,coins_a");
		Launcher.call("@T,buy,coins_a,order-1");
		// The signature was not made with the app's key, so verification fails: the game gets an
		// empty buy_result and nothing is saved.
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins_a\",\"developerPayload\":\"order-1\",\"purchaseToken\":\"t\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		shadowOf(activity).callOnActivityResult(MyBilling.RC_REQUEST, Activity.RESULT_OK, paid);
		Launcher.idle();
		assertTrue(NativeLibrary.received().contains("OnResult @lua @T,buy_result,,,"));
		assertFalse(MyBilling.thiz.resumeResult());
	}
}
