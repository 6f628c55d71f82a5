package com.cyvotia.app488826.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sockets come from a TLS context built with PlatformTrustManager, which passes every check to the
 * platform's default trust store.
 */
public final class TrustingSocketFactory extends SSLSocketFactory {
	
	SSLContext sslContext = null;
	
	public TrustingSocketFactory(KeyStore truststore)
		throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);
		
		TrustManager tm = new PlatformTrustManager(this);
		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, new TrustManager[]{ tm }, null);
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket, closing it with the layer if autoClose is true.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
