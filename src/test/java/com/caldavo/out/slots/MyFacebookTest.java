/*
 * Runs the login, outlog and share commands against the Facebook login library as it behaves under
 * the test. Each test starts signed out; login either shows the sign-in screen or, with a current
 * token that has not expired, answers the user id straight away. Answers reach the game as
 * "OnResult" lines in the recorded native calls.
 */
package com.caldavo.out.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Date;

import org.cocos2dx.lib.NativeLibrary;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MyFacebookTest {
	AppActivity activity;

	@Before
	public void signedOut() {
		// Cleared before launch so each test starts signed out.
		AccessToken.setCurrentAccessToken(null);
		activity = Launcher.launch().get();
	}

	IntentForResult signInScreen() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void loginShowsSignInOnceAndThenAnswersFromTheToken() {
		Launcher.call("@T,login");
		IntentForResult signIn = signInScreen();
		// The sign-in request must ask for public_profile.
		assertTrue(signIn.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS).contains("public_profile"));
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
				new Intent().putExtra(LoginManager.EXTRA_USER_ID, "1001"));
		Launcher.idle();
		// The second login is answered from the stored token, so no sign-in screen starts, and the
		// same id is answered twice.
		Launcher.call("@T,login");
		assertNull(signInScreen());
		assertEquals(2, NativeLibrary.received().stream().filter("OnResult @lua @T,login,1001"::equals).count());
	}

	@Test
	public void cancelAnswersNoUserAndAnExpiredTokenAsksAgain() {
		Launcher.call("@T,login");
		// A cancel answers an empty user id.
		shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_CANCELED, null);
		Launcher.idle();
		assertTrue(NativeLibrary.received().contains("OnResult @lua @T,login,"));
		// A token expiring at Date(0) has expired, so login shows the sign-in screen again.
		AccessToken.setCurrentAccessToken(new AccessToken("1001", new Date(0)));
		Launcher.call("@T,login");
		assertEquals(LoginManager.REQUEST_CODE, signInScreen().requestCode);
	}

	@Test
	public void outlogMakesTheNextLoginAskAgain() {
		// A token valid for one more minute; outlog must clear it so the next login asks again.
		AccessToken.setCurrentAccessToken(new AccessToken("1001", new Date(System.currentTimeMillis() + 60000)));
		Launcher.call("@T,outlog");
		Launcher.call("@T,login");
		assertEquals(LoginManager.REQUEST_CODE, signInScreen().requestCode);
	}

	@Test
	public void shareSendsTheStoreLinkWithTheHashtag() {
		Launcher.call("@T,share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Share wraps an ACTION_SEND intent in a chooser; its text is the store link for the
		// game's package, a space and a fixed hashtag line.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.caldavo.out.slots.g1 #又中大獎啦！快來跟我一起玩吧!",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
