/*
 * Hashes a string with MD5 into lowercase hex, creating a new digest for each call.
 */
package com.cyvotia.app488826.utils;

import com.cyvotia.app488826.error.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hex {
	
	public static final String hash(String s) {
		// The result stays empty if MD5 is unavailable.
		String hex = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(s.getBytes());
			byte[] hashBytes = md5.digest();
			StringBuilder hexStringBuilder = new StringBuilder();
			for (int i = 0; i < hashBytes.length; i++) {
				// Masking with 0xFF stops negative bytes from printing as eight digits, so -1
				// gives "ff".
				String hexDigit = 
						Integer.toHexString(0xFF & hashBytes[i]);
				// Bytes below 0x10 give a single digit, so a zero goes in front and 0x0a becomes
				// "0a".
				if (hexDigit.length() == 1)
					hexStringBuilder.append("0");
				hexStringBuilder.append(hexDigit);
			}

			hex = hexStringBuilder.toString();
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.report(e);
		}
		return hex;
	}
}
