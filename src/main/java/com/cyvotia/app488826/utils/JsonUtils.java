/*
 * Reads a whole UTF-8 stream into a JSONObject and reads string fields with an empty-string
 * default.
 */
package com.cyvotia.app488826.utils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
	
	public static final JSONObject parseStream(InputStream in)
	        throws IOException, JSONException {
		return new JSONObject(
			Streams.readText(in, "UTF-8")
		);
	}
	
    /**
     * Missing keys and JSON null both give "". Other values come back through getString, which
     * turns numbers and booleans into text.
     */
    public static String getStringOrEmpty(JSONObject json, String key) throws JSONException {
        return (json.has(key) && !json.isNull(key)) ? json.getString(key) : "";
    }

}
