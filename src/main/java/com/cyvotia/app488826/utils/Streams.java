/*
 * Reads a stream's text with a named charset, either as one string or as an array of lines.
 * Neither method closes the stream, so the caller still owns it.
 */
package com.cyvotia.app488826.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class Streams
{

	/**
	 * Every line ends in \n whatever the source used, so \r\n becomes \n and a last line with no
	 * newline gains one. A null stream gives "".
	 */
	public static final String readText(InputStream instream, String charsetName)
		throws IOException
	{
		if(instream != null)
		{
			StringBuilder output = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(instream, charsetName));
			String in;
			for(; (in = reader.readLine()) != null; output.append(in).append("\n"));
			return output.toString();
		} else
		{
			return "";
		}
	}

    /**
     * Lines are handled as in readText, with each element keeping its added \n. A null stream
     * gives null rather than an empty array.
     */
    public static final String[] readLines(InputStream instream, String charsetName) throws IOException {
        if(instream != null) {
            List<String> lines = new LinkedList<String>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(instream, charsetName));
            String in;
            while((in = reader.readLine()) != null) {
                lines.add(in + "\n");
            }
            return lines.toArray(new String[lines.size()]);
        }
        return null;
    }
}
