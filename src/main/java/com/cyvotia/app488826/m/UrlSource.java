package com.cyvotia.app488826.m;

/**
 * Irrespective of how the URL is obtained, it can be acquired via the API
 * defined here.
 * 
 */
public interface UrlSource {
	/**
	 * Called once per ResourceLoader.load, and again when parsing fails generically.
	 */
	String getUrl();
}
