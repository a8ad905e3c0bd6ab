package org.cocos2dx.lib;

import android.util.Log;

import com.caldavo.data.CCInterface;

import jalrivio.JaiAlert;
import jalrivio.MainStatic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the game's native library (the engine and its scripts): Robolectric shadows for
 * the native methods, which log what the game would receive under the tag "Native".
 */
public class NativeLibrary {
	public static final String TAG = "Native";

	/** What the game has received in this run, one line per call. */
	public static List<String> received() {
		return ShadowLog.getLogsForTag(TAG).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Implements(MainStatic.class)
	public static class MainStaticNatives {
		@Implementation
		protected static void init(String pak) {
			Log.i(TAG, "init " + pak);
		}

		/** The stand-in game has no screen to go back from. */
		@Implementation
		protected static boolean onBack() {
			Log.i(TAG, "onBack");
			return false;
		}
	}

	@Implements(CCInterface.class)
	public static class CCInterfaceNatives {
		@Implementation
		protected static void OnResult(String name, String val) {
			Log.i(TAG, "OnResult " + name + " " + val);
		}
	}

	@Implements(JaiAlert.class)
	public static class JaiAlertNatives {
		@Implementation
		protected static void OnAlertCallBack(int n) {
			Log.i(TAG, "OnAlertCallBack " + n);
		}
	}
}
