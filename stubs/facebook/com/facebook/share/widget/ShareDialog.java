// Stand-in for the Facebook SDK (not the real one): shares the link through the system's share
// sheet, started for a result that comes back through CallbackManager.onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	public static final int REQUEST_CODE = 1001;

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback callback) {
		callbackManager.registerCallback(REQUEST_CODE, callback);
	}

	/**
	 * The real dialog opens Facebook's own screen; here the title becomes the subject and the link
	 * the text.
	 */
	public void show(ShareLinkContent content) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle())
				.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
		activity.startActivityForResult(send, REQUEST_CODE);
	}
}
