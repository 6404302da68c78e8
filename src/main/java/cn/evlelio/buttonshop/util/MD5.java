/*
 * Hashes text to an upper-case hex MD5 string. Both checked exceptions are rethrown unchecked,
 * because the Java platform always provides MD5 and UTF-8.
 */
package cn.evlelio.buttonshop.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * The MD5 of the text's UTF-8 bytes as 32 upper-case hex digits.
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops sign extension, so a byte of -1 prints as FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
