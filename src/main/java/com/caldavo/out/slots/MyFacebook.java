/*
 * Wraps Facebook login, sharing and logout on a single private instance. init must run before
 * login: it starts the SDK and registers a login callback on the callback manager that AppActivity
 * feeds through onActivityResult. Every login outcome goes back to the script layer as "login"
 * with the user id, or an empty string on cancel, error or an expired token.
 */
package com.caldavo.out.slots;

import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.caldavo.data.CCInterface;

import java.util.Arrays;

import jalrivio.MainStatic;

public class MyFacebook extends MainStatic {

	static MyFacebook thiz = new MyFacebook();
	ShareDialog mFacebookShareDialog;
	CallbackManager mCallbackManager;

	static public void Login(){thiz.login();}

	static public void Share(){thiz.share();}

	static public void OutLog() {thiz.outlog();}

	static void OnLoginResult(AccessToken result){
		// A null token becomes an empty user id, so the script layer sees success and failure in
		// the same two-field shape.
		CCInterface.CallResult(new String[]{"login", result == null ? "" : result.getUserId()});
	}
	
	private MyFacebook(){}

	public void init() {
		FacebookSdk.sdkInitialize(activity.getApplicationContext());

		AppEventsLogger.activateApp(activity);
		mCallbackManager = CallbackManager.Factory.create();
		mFacebookShareDialog = new ShareDialog(activity);

		LoginManager.getInstance().registerCallback(mCallbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult result) {
					Log("sucess:"+result.toString());
					AccessToken t = result.getAccessToken();
					// A token that is missing or already expired counts as a failed login.
					if (t != null && !t.isExpired()) {
						OnLoginResult(t);
					}
					else OnLoginResult(null);
					return;
				}

				@Override
				public void onCancel() {
					Log("cancel facebook");
					OnLoginResult(null);
				}

				@Override
				public void onError(FacebookException e) {
					Log("error:" + e.toString());
					OnLoginResult(null);
				}

			});
	}
	
	public void login() {
		// A still-valid cached token is reported at once without showing the login screen;
		// otherwise login asks only for public_profile.
		AccessToken t = AccessToken.getCurrentAccessToken();
		if (t != null && !t.isExpired())
		OnLoginResult(t);
		else
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}
	
	public void share() {
		String url = "https://play.google.com/store/apps/details?id=com.caldavo.out.slots.g1";
		// When the share dialog cannot show link content, nothing is shown and no result is
		// reported.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
					.setShareHashtag(new ShareHashtag.Builder().setHashtag("#又中大獎啦！快來跟我一起玩吧!").build())
					.build();

			mFacebookShareDialog.show(linkContent);
		}
		
	}
	
	public void outlog()
	{
		Log("out login --- out login");
		// Logging out sends no result back to the script layer.
		LoginManager.getInstance().logOut();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

    public void logBuy() {
    }
}
