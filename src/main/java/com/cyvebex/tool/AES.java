/*
 * Produces the encrypted text form used in report fields and URLs. Each call builds a fresh
 * Cipher, so an instance holds no state and calls need no order. With ECB there is no IV, so equal
 * input always gives an equal string.
 */
package com.cyvebex.tool;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密(ECB/PKCS5Padding)，结果为URL安全的Base64
 */
public class AES {

	/**
	 * The key string is 16 ASCII characters, which makes it a 128-bit AES key.
	 */
	private static final byte[] KEY = "lanronorArchery1".getBytes();

	public String encrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.encodeToString(cipher.doFinal(data), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
