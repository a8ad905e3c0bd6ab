package com.caldavo.out.slots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.PlayStore;
import com.caldavo.data.CCInterface;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the device's part and launches the game as Android does. Each line of the file
 * named by -Dcalls goes to CCInterface.Call("@lua", line), as the game's scripts send them; the
 * log is printed to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		installPlayStore();
		launch();
		String calls = System.getProperty("calls");
		if (calls != null) {
			for (String line : Files.readAllLines(Paths.get(calls))) {
				call(line);
			}
		}
	}

	/** Registers the stand-in Play Store as the device's billing service. */
	public static void installPlayStore() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(PlayStore.ACTION_BIND).setPackage(PlayStore.PACKAGE);
		ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		service.serviceInfo.packageName = PlayStore.PACKAGE;
		service.serviceInfo.name = PlayStore.class.getName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(PlayStore.PACKAGE, PlayStore.class.getName()), new PlayStore(app));
	}

	public static ActivityController<AppActivity> launch() {
		ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).create().start().resume();
		idle();
		return game;
	}

	public static void call(String line) {
		CCInterface.Call("@lua", line);
		idle();
	}

	/** Runs what the main thread and the worker threads have queued, until both are quiet. */
	public static void idle() {
		for (int round = 0; round < 3; ++round) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
