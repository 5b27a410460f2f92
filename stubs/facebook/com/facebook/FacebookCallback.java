// Stand-in for the Facebook SDK (not the real one): what a share dialog reports.
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
