/*
 * Drives the script bridge's link commands and the HTTP post helper as the game would. Each
 * command goes through Launcher.call, which passes a comma-separated line to CCInterface and then
 * runs the queued work, so started intents, dialogs and log lines can be checked straight
 * afterwards. The post test starts a real local HTTP server and stops it in finally, so a failed
 * assertion does not leave it running.
 */
package com.caldavo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.caldavo.out.slots.AppActivity;
import com.caldavo.out.slots.Launcher;

import jalrivio.MainStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CCInterfaceTest {
	@Test
	public void linkOutViewsTheUrlDecodedAfterSplitting() {
		AppActivity activity = Launcher.launch().get();
		// The argument is percent-encoded so its own comma survives the split on commas. %2C turns
		// into a comma only in the decoded URL, which the assertion below expects.
		Launcher.call("@T,link-out,https%3A%2F%2Fexample.com%2F%3Fa%3D1%2C2");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/?a=1,2", view.getDataString());
	}

	@Test
	public void tooFewArgsOnlyLog() {
		AppActivity activity = Launcher.launch().get();
		// Both lines are short of arguments: a bare command, and link-in without its third
		// argument. Each logs its own error, and nothing is started or shown.
		Launcher.call("@T");
		Launcher.call("@T,link-in,https%3A%2F%2Fexample.com");
		assertTrue(ShadowLog.getLogsForTag(MainStatic.LOG_TAG).stream().anyMatch(log -> log.msg.equals("error args count")));
		assertTrue(ShadowLog.getLogsForTag(MainStatic.LOG_TAG).stream().anyMatch(log -> log.msg.equals("error link-in args count")));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void linkInShowsThePageAndSendsKeyedLinksToTheBrowser() {
		AppActivity activity = Launcher.launch().get();
		// The checks below show that a URL containing the third argument goes to the browser,
		// while one without it stays in the view.
		Launcher.call("@T,link-in,https%3A%2F%2Fexample.com%2Fnews,outside");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		FrameLayout layout = (FrameLayout) shadowOf(dialog).getView();
		WebView web = (WebView) layout.getChildAt(0);
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// False means the WebView loads the URL itself, so no intent is started.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/more"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(web, "https://outside.example.com/x"));
		assertEquals("https://outside.example.com/x", shadowOf(activity).getNextStartedActivity().getDataString());

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The close button's width is a tenth of the shorter screen side; a 480 by 800 screen
		// gives 48.
		assertEquals(Math.min(metrics.widthPixels, metrics.heightPixels) / 10, layout.getChildAt(1).getLayoutParams().width);
		layout.getChildAt(1).performClick();
		// The dismissal runs from the queue, so idle before checking.
		Launcher.idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void postDataAnswersTheBodyOnlyOnOk() throws Exception {
		com.sun.net.httpserver.HttpServer server =
				com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		// Echoes the form body with status 200, so the return value proves the body passed through
		// unchanged.
		server.createContext("/ok", exchange -> {
			byte[] form = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, form.length);
			exchange.getResponseBody().write(form);
			exchange.close();
		});
		server.createContext("/down", exchange -> {
			// Status 503 with no body (length -1); PostData is expected to return "" for it.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("user=a&coins=5", HttpWebView.PostData("user=a&coins=5", base + "/ok"));
			assertEquals("", HttpWebView.PostData("user=a", base + "/down"));
		} finally {
			server.stop(0);
		}
	}
}
