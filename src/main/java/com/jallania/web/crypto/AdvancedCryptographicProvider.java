/*
 * encrypt gives the AES-CBC ciphertext of a string's UTF-8 bytes under the fixed KEY and IV;
 * encode writes bytes as one Base64 line, fit for a form value.
 */
package com.jallania.web.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the player's login with AES for the server, which holds the same key and IV.
 */
public class AdvancedCryptographicProvider {

	private static final byte[] KEY = "jallania-ranking".getBytes();
	private static final byte[] IV = "solitaire-iv-016".getBytes();

	public byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		// PKCS5 padding rounds up to a multiple of 16, so a 36-character UUID login gives 48
		// bytes.
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
