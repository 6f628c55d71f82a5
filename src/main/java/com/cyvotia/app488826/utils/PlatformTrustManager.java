/*
 * An X509TrustManager that, at construction, takes the first X509TrustManager from the
 * default-algorithm TrustManagerFactory and then passes every client and server check, and the
 * accepted-issuer query, straight to it. Once the constructor has run, all decisions are the
 * platform manager's.
 */
package com.cyvotia.app488826.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Forwards every certificate check to the first X509TrustManager of the platform's default
 * TrustManagerFactory.
 */
final class PlatformTrustManager implements X509TrustManager {

		final TrustingSocketFactory owner;
		private final X509TrustManager platformTrust;

		PlatformTrustManager (TrustingSocketFactory owner) throws NoSuchAlgorithmException, KeyStoreException {
			this.owner = owner;

			// Delegate certificate checks to the platform's default trust store
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the system's default CA certificates.
			factory.init((KeyStore) null);
			X509TrustManager found = null;
			// The managers are scanned in the factory's order and the scan stops at the first X509
			// match, so any later X509 managers are ignored.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					found = (X509TrustManager) manager;
					break;
				}
			}
			// Construction fails here rather than leaving a manager with nothing to check against.
			if (found == null) {
				throw new KeyStoreException("No X509TrustManager available");
			}
			// Assigned only after the null check, so the final field is never null once
			// construction succeeds.
			platformTrust = found;
		}
	
		@Override
		public final void checkClientTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
			// A rejection arrives as the platform manager's CertificateException and is passed on
			// unchanged.
			platformTrust.checkClientTrusted(chain, authType);
		}

		@Override
		public final void checkServerTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
			// A server chain that the platform's CAs do not accept throws here, and that ends the
			// TLS handshake.
			platformTrust.checkServerTrusted(chain, authType);
		}

		@Override
		public final X509Certificate[] getAcceptedIssuers() {
			// Returns the platform manager's issuer array as it is.
			return platformTrust.getAcceptedIssuers();
		}
	}
