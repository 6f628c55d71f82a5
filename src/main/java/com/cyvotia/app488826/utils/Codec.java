/*
 * Static wrappers over the Android Base64 class that fix the flags: NO_WRAP when encoding, DEFAULT
 * when decoding.
 */
package com.cyvotia.app488826.utils;

import android.util.Base64;

/**
 * Base64 on one line (no wrapping), so encoded text never holds the separators or line ends of
 * the files it is written into. Decoding skips a trailing line end.
 */
public final class Codec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] encodeToBytes(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static String decodeToString(String text) {
		// The decoded bytes become text in the platform's default charset.
		return new String(decode(text));
	}
}
