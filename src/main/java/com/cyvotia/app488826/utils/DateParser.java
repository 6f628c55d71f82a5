/*
 * Parses date strings in RFC 1123 or ISO 8601 form and holds shared formatter patterns for parsing
 * and display.
 */
package com.cyvotia.app488826.utils;

import com.cyvotia.app488826.error.ErrorReporter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateParser {
	/**
	 * The parse patterns use the English locale so day and month names parse whatever the device
	 * language is; the display patterns below use the default locale.
	 */
	public static final DateFormat rfc1123Full = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	public static final DateFormat rfc1123Short = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	public static final DateFormat shortDateTime = new SimpleDateFormat("dd MMM yyyy h:mm a");
	public static final DateFormat timeOfDay = new SimpleDateFormat("h:mm a");
	public static final DateFormat shortDate = new SimpleDateFormat("MM/dd h:mm a");
	public static final DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
	public static final DateFormat isoSeconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		
	public static Date parseDate(String dateStr) {
		Date date = null;
		try {
			// Tries full RFC 1123, then ISO 8601 (with or without fractional seconds), then RFC 1123
			// without seconds; returns null if none match.
			date = rfc1123Full.parse(dateStr);
		} catch (Exception e) {

			try {
				// A trailing Z becomes GMT-00:00. Otherwise "GMT" goes before the last six
				// characters, an offset such as +02:00, so the z field can read them as a GMT
				// offset.
				String iso = (dateStr.endsWith("Z")) ? dateStr.substring(0, dateStr.length() - 1) + "GMT-00:00" : dateStr.substring(0, dateStr.length() - 6) + "GMT" + dateStr.substring(dateStr.length() - 6, dateStr.length());
				// A dot anywhere after the first character selects the pattern with milliseconds.
				date = (iso.indexOf('.') > 0 ? isoFormat : isoSeconds).parse(iso);
			} catch (ParseException e1) {
				try {
					date = rfc1123Short.parse(dateStr);
				} catch (ParseException e2) {
					// This runs only when all three attempts fail, and it logs the first failure.
					// The method then returns null.
					ErrorReporter.logError(dateStr, e);
				}
			}
		}
		return date;
	}
}
