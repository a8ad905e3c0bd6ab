/*
 * Hosts the Cocos2d-x game. onCreate publishes the activity through MainStatic and starts native
 * code with a package name taken from manifest metadata or, failing that, the app's own package. A
 * Back press is handed to the GL thread, where native onBack decides what happens. If onBack
 * returns false, an exit-confirm dialog is posted to the UI thread, and its positive button ends
 * the process. A screen-bright wake lock is held between onResume and onPause.
 */
package jalrivio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			case DialogInterface.BUTTON_POSITIVE:
				System.exit(0);
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				break;
			}
		}
	};
	PowerManager.WakeLock wl=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GetMeta reads MainStatic.activity, so this assignment must come first.
		MainStatic.activity=this;
		MainStatic.Log("Activity Begin");
		String innerPackage = MainStatic.GetMeta("inner.name.game");
		// GetMeta gives "" when the lookup throws and null when the key is absent, so both cases
		// fall back to the package name.
		if (innerPackage == null || innerPackage.equals("")) {
			innerPackage = this.getPackageName();
		}
		MainStatic.init(innerPackage);
		MainStatic.Log("inner-package:" + innerPackage);
		
		
	}

	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		MainStatic.Log("ON Key Down" + keyCode + event.getKeyCode());
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainStatic.RunInGL(new Runnable() {

				public void run() {
					if (!MainStatic.onBack()) {
						MainStatic.RunInUI(new Runnable() {
							public void run() {
								new AlertDialog.Builder(MainStatic.activity)
										.setTitle("提示").setMessage("您確定要離開遊戲嗎？")
										.setPositiveButton("離開遊戲", listener)
										.setNegativeButton("回到遊戲", listener)
										.create().show();
							}
						});
					}

				}

			});

			return true;
		}
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		

		// Only the first down event of a Back press is consumed. Repeats, the up event and all
		// other keys go to the default dispatcher.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {

			
			{
				MainStatic.RunInGL(new Runnable() {

					public void run() {
						if (!MainStatic.onBack()) {
							MainStatic.RunInUI(new Runnable() {
								public void run() {
									new AlertDialog.Builder(MainStatic.activity)
											.setTitle("提示").setMessage("您確定要離開遊戲嗎？")
											.setPositiveButton("離開遊戲", listener)
											.setNegativeButton("回到遊戲", listener)
											.create().show();
								}
							});
						}

					}

				});
				return true;
			}

		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	private void acquireWakeLock() {
		if (wl == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			// A lock is created only while wl is null. releaseWakeLock clears wl, so each resume
			// after a pause creates and acquires a fresh lock.
			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					this.getClass().getCanonicalName());
			if (wl != null) {
				wl.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (wl != null) {
			if(wl.isHeld()){
				wl.release();
			}
		}
		wl = null;
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		acquireWakeLock();
		
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		releaseWakeLock();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		MainStatic.Log("MainActivity::onActivityResult" + requestCode + " "+resultCode);
		
	}
}
