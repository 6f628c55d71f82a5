/*
 * Static helpers that read connectivity and airplane-mode state from the platform, classify HTTP
 * status codes and build an Apache HttpClient. Both connectivity checks go through activeNetwork
 * and differ only in whether a network that is still connecting counts. The client factory
 * registers plain http on port 80 and https on port 443 in one SchemeRegistry behind a thread-safe
 * connection manager, and createSecureHttpClient returns the same kind of client.
 */
package com.cyvotia.app488826.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Network state checks and the HTTP clients of the login and message screens.
 */
public final class NetworkUtil {

	private NetworkUtil() {
	}

	/** True when the active network is connected or connecting. */
	public static boolean isConnected(Context context) {
		final NetworkInfo info = activeNetwork(context);
		// False when no network is active, because getActiveNetworkInfo then returns null.
		return info != null && info.isConnectedOrConnecting();
	}

	/** True when the active network is connected. */
	public static boolean isOnline(Context context) {
		final NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** The setting moved from System to Global in API 17. */
	public static boolean isAirplaneModeOn(Context context) {
		// The Global setting exists from API 17 on and older devices only have the System one.
		// When the value is missing, the default 0 means airplane mode counts as off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/** True for a 2xx status. */
	public static boolean isSuccessStatus(int statusCode) {
		// The upper bound is exclusive: 200 and 299 pass, while 199 and 300 fail.
		return statusCode >= 200 && statusCode < 300;
	}

	public static boolean isSuccessStatusCode(int statusCode) {
		// Gives the same result as isSuccessStatus under a second name.
		return isSuccessStatus(statusCode);
	}

	/** A client whose https scheme takes its sockets from TrustingSocketFactory. */
	public static HttpClient createHttpClient() {
		try {
			final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from a null stream with a null password gives an empty, initialized key
			// store, which is what the socket factory receives.
			trustStore.load(null, null);

			final SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new TrustingSocketFactory(trustStore), 443));

			final HttpParams params = new BasicHttpParams();
			// One params object is shared by the connection manager and the client, and the
			// thread-safe manager lets several threads use the one client.
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			// Any setup failure becomes an unchecked exception, so callers need no try block and
			// get an exception, never a null client.
			throw new IllegalStateException("the HTTP client could not be set up", e);
		}
	}

	public static HttpClient createSecureHttpClient() {
		return createHttpClient();
	}

	private static NetworkInfo activeNetwork(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
