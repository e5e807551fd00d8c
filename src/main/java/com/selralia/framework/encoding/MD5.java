/*
 * Hashes a string's UTF-8 bytes with MessageDigest and prints the 16-byte digest in hex.
 */
package com.selralia.framework.encoding;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, as 32 lowercase hex digits.
 */
public class MD5 {

	/**
	 * The text is taken as UTF-8, so "abc" gives "900150983cd24fb0d6963f7d28e17f72".
	 */
	public static String encodeMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0..255, and %02x pads to two digits, so 0x0a
				// prints as "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must support MD5 and UTF-8, so neither checked exception is expected.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
