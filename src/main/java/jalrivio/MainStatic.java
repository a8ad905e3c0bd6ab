/*
 * Holds the shared activity reference and thin helpers that post work to the UI or Cocos2d-x GL
 * thread, log, toast, exit and read manifest metadata, plus the native entry points. Each helper
 * that touches activity requires MainActivity.onCreate to have set it first.
 */
package jalrivio;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainStatic {
	public static Activity activity;
	public static String LOG_TAG="QZQZGG-j";
	public static boolean isDebug=false;

	public static void RunInUI(Runnable r) {
		activity.runOnUiThread(r);
	}

	public static void RunInGL(Runnable r) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
	}

	public static void Log(String x) {
		Log.v(LOG_TAG, x);
	}

	public static void ShowMessage(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ExitGame() {
		activity.finish();
		System.exit(0);
	}
	public static String GetMeta(String key) {
		String ret = "";
		try {
			// A missing metaData bundle throws here; the exception is caught and "" is returned.
			ret=activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (Exception e) {
			Log("NO key:" + key + " found,e:" + e.toString());
		}
		return ret;
	}
	static native void init(String pak);
	static native boolean onBack();
	
}
