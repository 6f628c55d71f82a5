/*
 * Names each status code by position: CODES[i] is named NAMES[i], so the two arrays must keep the
 * same length and order. describe builds log text, and getMessage builds user text with a
 * localized fallback.
 */
package com.cyvotia.app488826.cache;

import android.content.Context;

import com.cyvotia.app488826.R;

/**
 * Names the download status codes passed between the downloaders, caches and loaders.
 * (code & 0x11000000) == 0x01000000 means success.
 */
public final class DownloadCodes {

	/**
	 * Paired by index with NAMES; if a code were listed twice, only its first name would ever
	 * match.
	 */
	private static final int[] CODES = {
		0x01000001, 0x01000010, 0x01000011, 0x01111111, 0x00000100,
		0x10000000, 0x10000001, 0x10000010, 0x10000011, 0x10000100, 0x10000101,
		0x10000111, 0x10001000, 0x10001001, 0x10001010, 0x10001011, 0x10001110
	};

	private static final String[] NAMES = {
		"OK", "Already in memory", "Loaded from local file", "Not loaded yet", "Local copy expired",
		"Failed", "Not found", "Out of memory", "Connection failed", "Download failed", "No loader or parser",
		"The content could not be read", "The connection timed out", "Bad address", "The content is too large",
		"Parser configuration or database error", "No Internet Connection"
	};

	private DownloadCodes() {
	}

	/**
	 * For the logs: the code's name and its hex value.
	 */
	public static String describe(int code) {
		// An unknown code reads as "null (0x…)"; for example, 255 gives "null (0xff)".
		return name(code) + " (0x" + Integer.toHexString(code) + ")";
	}

	/**
	 * For the error view: the code's text, or the generic download error for an unknown code.
	 */
	public static String getMessage(Context context, int code) {
		String name = name(code);
		return name != null ? name : context.getString(R.string.net_error);
	}

	private static String name(int code) {
		// A linear search over the short table.
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == code) {
				return NAMES[i];
			}
		}
		return null;
	}
}
