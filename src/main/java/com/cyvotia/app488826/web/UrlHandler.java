/*
 * Receives one URL that a web view handed over instead of loading.
 */
package com.cyvotia.app488826.web;

public interface UrlHandler {
    void handle(String url);
}
