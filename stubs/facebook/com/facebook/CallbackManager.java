// Stand-in for the Facebook SDK (not the real one): hands an activity result to the callback
// registered for its request code. RESULT_OK is a success, RESULT_CANCELED a cancel, any other
// code an error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public class CallbackManager {

	private final HashMap<Integer, FacebookCallback> callbacks = new HashMap<>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registerCallback(int requestCode, FacebookCallback callback) {
		callbacks.put(requestCode, callback);
	}

	@SuppressWarnings("unchecked")
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookCallback callback = callbacks.get(requestCode);
		if (callback == null)
			return false;
		// Success passes the raw Intent here; the real SDK's share callback gets a Sharer.Result
		// instead.
		if (resultCode == Activity.RESULT_OK)
			callback.onSuccess(data);
		else if (resultCode == Activity.RESULT_CANCELED)
			callback.onCancel();
		else
			callback.onError(new FacebookException("Share failed with result " + resultCode));
		return true;
	}
}
