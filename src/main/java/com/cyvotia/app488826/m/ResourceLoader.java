/*
 * Downloads a URL into a memory buffer and keeps the flags the downloader returns. The buffered
 * bytes are passed to the subclass's parseInto only when those flags allow it. A parse failure
 * overwrites the flags with a fixed error value. Subclasses supply createFlags for the holder and
 * parseInto for the parsing.
 */
package com.cyvotia.app488826.m;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.net.Downloader;
import com.cyvotia.app488826.services.LoggerModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class ResourceLoader {
	private Downloader downloader;

	public ResourceLoader(Downloader downloader) {
		this.downloader = downloader;
	}

	public final FlagAccessor load(UrlSource urlSource, ResultListener listener) {
		FlagAccessor accessor = createFlags();
		String url = urlSource.getUrl();
		byte[] bytes = null;

		OutputStream raw = new ByteArrayOutputStream();
		try {
			LoggerModule.getLogger().debug("Writing data to memory buffer");

			accessor.setFlags(downloader.download(url, raw, listener));
			bytes = ((ByteArrayOutputStream) raw).toByteArray();

			LoggerModule.getLogger().debug("Data written to memory buffer");

		} finally {
			try {
				raw.close();
			} catch (IOException ex) {
				ErrorReporter.report(ex);
			}
		}

		// The mask 0x11 << 24 covers bits 24 and 28, so parsing goes ahead only with bit 24 set
		// and bit 28 clear. A value of 1 << 24 proceeds, while 1 << 28 returns the download flags
		// unchanged.
		if ((accessor.getFlags() & 0x11 << 24) != 1 << 24) {
			return accessor;
		}

		InputStream stream = new ByteArrayInputStream(bytes);
		try {
			parseInto(accessor, urlSource, stream);
		} catch (SAXException e) {
			// Each failure replaces the whole flag word with bits 28, 4 and 0; bit 8 marks parse
			// errors and bit 12 marks parser setup errors.
			accessor.setFlags((1 << 28) | (1 << 8) | (1 << 4) | 1);
			ErrorReporter.report(e);
		} catch (DOMException e) {
			accessor.setFlags((1 << 28) | (1 << 8) | (1 << 4) | 1);
			ErrorReporter.report(e);
		} catch (ParserConfigurationException e) {
			accessor.setFlags((1 << 28) | (1 << 12) | (1 << 4) | 1);
			ErrorReporter.report(e);
		} catch (Exception e) {
			ErrorReporter.logError("Connection failure " + urlSource.getUrl(), e);
			accessor.setFlags((1 << 28) | (1 << 4) | 1);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				ErrorReporter.report(e);
			}
		}

		return accessor;
	}

	public abstract void parseInto(FlagAccessor accessor, UrlSource urlSource, InputStream stream)
			throws SAXException, ParserConfigurationException;
	public abstract FlagAccessor createFlags();
}
