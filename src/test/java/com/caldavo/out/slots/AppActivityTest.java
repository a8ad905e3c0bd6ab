/*
 * Checks the game activity's start-up and back-key handling under Robolectric: the package name
 * sent to the native init, the wake lock held while resumed, the package name taken from manifest
 * meta-data, and the prompt shown before leaving.
 */
package com.caldavo.out.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;

import jalrivio.MainStatic;

import org.cocos2dx.lib.NativeLibrary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void launchHandsThePackageToInitAndKeepsTheScreenOnWhileResumed() {
		ActivityController<AppActivity> game = Launcher.launch();
		// The recorded native calls show init followed by the app's package.
		assertTrue(NativeLibrary.received().contains("init com.caldavo.out.slots.g1"));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Pausing must release the wake lock that resume took.
		game.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void metaDataNamesTheGameForInit() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = new Bundle();
		meta.putString("inner.name.game", "com.caldavo.other");
		// The meta-data is set before launch, because the launch reads it to name the game.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		Launcher.launch();
		assertTrue(NativeLibrary.received().contains("init com.caldavo.other"));
		// A key missing from the meta-data gives null.
		assertNull(MainStatic.GetMeta("absent.key"));
	}

	@Test
	public void backKeyAsksBeforeLeavingAndReturnToGameDismisses() {
		AppActivity activity = Launcher.launch().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The prompt is shown through queued work, so idle before looking for it.
		Launcher.idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The title, message and positive button text are compared exactly; the negative button
		// must dismiss the prompt.
		assertEquals("提示", shadowOf(prompt).getTitle());
		assertEquals("您確定要離開遊戲嗎？", shadowOf(prompt).getMessage());
		assertEquals("離開遊戲", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launcher.idle();
		assertFalse(prompt.isShowing());
	}
}
