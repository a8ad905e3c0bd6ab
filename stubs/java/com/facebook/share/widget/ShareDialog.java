package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the sign-in SDK's share dialog: link content goes to the system's share chooser
 * as text, the URL followed by the hashtag.
 */
public class ShareDialog {
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void show(ShareLinkContent content) {
		ShareHashtag hashtag = content.getShareHashtag();
		String text = content.getContentUrl() + (hashtag == null ? "" : " " + hashtag.getHashtag());
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
