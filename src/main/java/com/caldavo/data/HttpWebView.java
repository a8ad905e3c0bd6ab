/*
 * Supplies browser and HTTP helpers. JumpBrowser hands a URL to any activity that handles
 * ACTION_VIEW. OpenLink builds, inside a Runnable passed to RunInUI, a non-cancelable dialog
 * holding a full-screen WebView with a close button on top, and sends any navigation whose URL
 * contains the given key to the external browser instead. PostData sends a form-encoded POST and
 * returns the body read by dealResponseResult, or an empty string on any error or non-200 status.
 */
package com.caldavo.data;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jalrivio.MainStatic;

public class HttpWebView extends MainStatic{

	/**
	 * Failures such as a missing handler for the URL are caught and logged, so callers never see
	 * an exception.
	 */
	static void JumpBrowser(String url)
	{
		try{
			Uri uri = Uri.parse(url);  
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
		}catch(Exception e){
			Log(e.toString());
		}
	}

	static void OpenLink(final String url, final String key)
	{
		// Runner keeps url and key in fields; jumpKey is read again by the WebViewClient on every
		// navigation the page starts.
		class Runner implements Runnable
		{
			Runner(String url, String key)
			{
				mUrl = url;
				jumpKey = key;
			}
			String mUrl;
			String jumpKey;
			@Override
			public void run()
			{
				try{
					WebView webview = new WebView(activity);
					webview.setWebViewClient(new WebViewClient()
					{
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// Returning true stops the WebView from loading the URL itself, while
							// false lets it load in place; the match is a plain substring test.
							if (url.contains(jumpKey)) {
								JumpBrowser(url);
								return true;
							}
							return false;
						}
					});
					WebSettings webSettings = webview.getSettings();


					webSettings.setJavaScriptEnabled(true);
					webSettings.setSupportZoom(true);
					// LOAD_NO_CACHE makes every page load come from the network.
					webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
					webview.loadUrl(mUrl);

					webview.setBackgroundColor(Color.GRAY);
					webview.setX(0);
					webview.setY(0);
					webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

					ImageButton button = new ImageButton(activity);
					button.setBackgroundResource(android.R.drawable.ic_menu_revert);
					FrameLayout layout = new FrameLayout(activity);
					layout.setX(0);
					layout.setY(0);
					layout.setPadding(0, 0, 0, 0);
					
					DisplayMetrics metric = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
					int width = metric.widthPixels; // 屏幕宽度（像素）
					int height = metric.heightPixels; // 屏幕高度（像素）

					FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
					buttonParams.gravity = Gravity.RIGHT;
					// The button is a square one tenth of the shorter screen side: on a 1080x1920
					// display it is 108 by 108 pixels.
					buttonParams.width = buttonParams.height = (width < height ? width : height) / 10;
					buttonParams.setMargins(0, 0, 0, 0);

					button.setPadding(0, 0, 0, 0);

					FrameLayout.LayoutParams webviewParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					// The web view is sized to the full display pixels reported by the metrics
					// above.
					webviewParams.height = height;
					webviewParams.width = width;
					webview.setPadding(0, 0, 0, 0);
					webviewParams.setMargins(0, 0, 0, 0);
					
					layout.addView(webview, webviewParams);
					// The button is added after the web view, so the FrameLayout draws it on top,
					// in the top-right corner.
					layout.addView(button, buttonParams);
									
					// With setCancelable(false) the back key cannot close the dialog, leaving the
					// button as the way out.
					final AlertDialog dialog = 
							new AlertDialog.Builder(activity)
							.setTitle("")
							.setCancelable(false)
							.setView(layout).create();
					class OnClick implements View.OnClickListener
					{
						public OnClick(AlertDialog dialog)
						{
							this.dialog = dialog;
						}
						public AlertDialog dialog;
						public void onClick(View arg0) {
							dialog.dismiss();
							// The Runnable posted through RunInGL has an empty body, so closing
							// only dismisses the dialog.
							RunInGL(new Runnable()
							{
								@Override
								public void run(){
								}
							});
						}
						
					}
					
					button.setOnClickListener(new OnClick(dialog));
					
					dialog.show();
				}catch(Exception e)
				{
					Log(e.toString());
				}
			}
		}
		RunInUI(new Runner(url, key));
	}


	public static String PostData(String urlParameters, String strUrl) {
		// The body uses the platform default charset, and Content-Length is the byte count rather
		// than the character count, so multibyte text is sized correctly.
		byte[] bytes=urlParameters.getBytes();
		HttpURLConnection connection =null;
		try {
			URL url = new URL(strUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Only connecting has a 3000 ms limit; no read timeout is set, so a slow response can
			// block the calling thread.
			connection.setConnectTimeout(3000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));

			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.close();

			int response =	connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, falls through to the
			// empty-string return.
			if(response == HttpURLConnection.HTTP_OK) {
				InputStream inStream=connection.getInputStream();
				return dealResponseResult(inStream);
			}

		}
		catch (Exception e) {
			MainStatic.Log(e.toString());
			e.printStackTrace();
		}
		finally {
			// The finally block disconnects even after the early return of the response body.
			if (connection != null)
				connection.disconnect();
		}
		return "";
	}

	/**
	 * Reads the whole stream in 1024-byte chunks into memory and decodes it with the platform
	 * default charset; if an IOException stops the read, the bytes gathered so far are still
	 * returned, and the stream is left open.
	 */
	public static  String  dealResponseResult(InputStream inputStream) {
		String resultData = "";
		ByteArrayOutputStream byteArrayOutputStream =new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len=inputStream.read(data))!=-1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		resultData =new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}


}
