/*
 * Tells the sender which analytics endpoint a session is reported to.
 */
package com.cyvotia.app488826.session;

public enum SessionType {
	/**
	 * Session used to report a new download of the app
	 */
	DOWNLOAD,
	/**
	 * Session used to indicate a user opened the app
	 */
	OPEN
}
