/*
 * Shows a non-cancelable native alert dialog from a list of button labels and reports the tapped
 * button's index back to native code. The ShowAlert overloads pack their labels into an array and
 * post a Runner to the UI thread, and Runner builds the dialog, choosing button slots by the array
 * length. Each shown button gets a ClickListener holding its index, which queues OnAlertCallBack
 * on the Cocos2d-x GL thread so native code receives the choice there.
 */
package jalrivio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("NewApi")
public class JaiAlert{
	
	
	public static class Runner implements Runnable {
		String title;
		String msg;
		String[] btnNames;
		Runner(String ptitle,String pmsg,String[] pbtnNames)
		{
			Log.v(MainStatic.LOG_TAG,"Show Alert Begin");
			title=ptitle;
			msg=pmsg;
			btnNames=pbtnNames;
		}
		@Override
		public void run() {
			Log.v(MainStatic.LOG_TAG,"Show Alert UI");
			if (MainStatic.activity != null) 
			{	
				
				// Slots are filled positive, neutral, negative in label order, so index 0 is
				// always the positive button; a length outside 1 to 4 matches no case and shows
				// nothing.
				switch(btnNames.length)
				{
				case 1:
					Log.v(MainStatic.LOG_TAG,"Show Alert UI 1");
					
					new AlertDialog.Builder(MainStatic.activity).setTitle(title).setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(btnNames[0], new ClickListener(0))
					.show();
				break;
				case 2:
					Log.v(MainStatic.LOG_TAG,"Show Alert UI 2");
					
					new AlertDialog.Builder(MainStatic.activity).setTitle(title).setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(btnNames[0], new ClickListener(0))
					.setNeutralButton(btnNames[1], new ClickListener(1))
					.show();
					break;
				case 3:
					Log.v(MainStatic.LOG_TAG,"Show Alert UI 3");
					
					new AlertDialog.Builder(MainStatic.activity).setTitle(title).setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(btnNames[0], new ClickListener(0))
					.setNeutralButton(btnNames[1], new ClickListener(1))
					.setNegativeButton(btnNames[2], new ClickListener(2))
					.show();
					break;
				case 4:
					Log.v(MainStatic.LOG_TAG,"Show Alert UI 4");
					
					new AlertDialog.Builder(MainStatic.activity).setTitle(title).setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(btnNames[0], new ClickListener(0))
					.setNeutralButton(btnNames[1], new ClickListener(1))
					.setNegativeButton(btnNames[2], new ClickListener(2))
					.show();
					break;
					
					
				}
				
				
				
			} else {
				Log.e(MainStatic.LOG_TAG, "error on show alert: no activity");
			}
		}
		
	};
	

	/**
	 * The index is fixed at construction and onClick ignores its which argument, so the callback
	 * reports the label position rather than Android's button constant.
	 */
	public static class ClickListener implements DialogInterface.OnClickListener {
		Runner mRunner;
		ClickListener(int pindex)
		{
			mRunner=new Runner(pindex);
		}
		public class Runner implements Runnable {
			int index;
			Runner(int pindex)
			{
				index=pindex;
			}
			@Override
			public void run() {
				OnAlertCallBack( index);
			}
		};
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Posted to the GL thread so the native callback runs on the renderer thread rather
			// than the UI thread that delivered the click.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(mRunner);
		}

		

	};
	
	public static native void OnAlertCallBack(int n);
	public static void ShowAlert(String title, String msg) 
	{
		// One-button form with a fixed default label.
		ShowAlert(title,msg,"好");
	}
	public static void ShowAlert(String title, String msg,String s1) 
	{
		String []s = 
			{
					s1
			};	
			// MainStatic.activity is dereferenced here, so it must already be set by
			// MainActivity.onCreate; the null check in Runner.run does not guard this call.
			MainStatic.activity.runOnUiThread(new Runner(title,msg,s));
	}
	
	public static void ShowAlert(String title, String msg,String s1,String s2) 
	{
		String []s = 
			{
					s1,
					s2
			};	
			MainStatic.activity.runOnUiThread(new Runner(title,msg,s));
	}
	public static void ShowAlert(String title, String msg,String s1,String s2,String s3) 
	{
		String []s = 
			{
					s1,
					s2,
					s3
			};	
			MainStatic.activity.runOnUiThread(new Runner(title,msg,s));
	}
	public static void ShowAlert(String title, String msg,String s1,String s2,String s3,String s4) 
	{
		
		System.out.printf("The btn4 is %s", s4);
		String []s = 
			{	
					s1,
					s2,
					s3,
					s4
			};	
			
			
			MainStatic.activity.runOnUiThread(new Runner(title,msg,s));
	}
}
