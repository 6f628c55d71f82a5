/*
 * Renders a throwable's full stack trace, cause chain included, as a string.
 */
package com.cyvotia.app488826.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class Throwables {

	public static final String stackTraceOf(Throwable t) {
		// The message is only the starting value; it is replaced by the printed trace once that
		// trace has been written out.
		String trace = t.getMessage();
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer, true);
		t.printStackTrace(pw);
		try {
			pw.flush();
			writer.flush();
			trace = writer.toString();
		} catch (IOException ioe) {
			;
		}

		return trace;
	}
}
