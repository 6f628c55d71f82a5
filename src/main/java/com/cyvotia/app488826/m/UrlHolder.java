/*
 * Supplies a fixed URL, given at construction, through UrlSource.
 */
package com.cyvotia.app488826.m;

public final class UrlHolder implements UrlSource {
	private String url;

	public UrlHolder(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}
}
