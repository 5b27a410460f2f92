// Stand-in for the Facebook SDK (not the real one): a failed share.
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
