/*
 * Reports a session to an analytics host with a single HTTP GET whose URL depends on the session
 * type. configure must run first: it reads settings and either builds the download and session
 * URLs once or turns sending off. send then picks a URL by type and tells the caller whether the
 * session counts as delivered.
 */
package com.cyvotia.app488826.session.net;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.session.Session;
import com.cyvotia.app488826.session.SessionTransport;
import com.cyvotia.app488826.utils.Md5Hex;
import com.cyvotia.app488826.utils.Strings;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpSessionSender implements SessionTransport {
	private boolean enabled = true;

	private String downloadUrl;
	private String sessionUrl;

	public final void configure() {
		final AppConfig appConf = ModuleRegistry.getInstance().getSettings().getAppConfig();
		// Sending is turned off when the session.enabled setting is false or the host is blank.
		if( ! ModuleRegistry.getInstance().getSettings().getConfigStore().getBoolean("session.enabled") || Strings.isBlankOrNullText(appConf.getHost()) ) {
			enabled = false;
			return;
		}

		final String udid = appConf.getDeviceId();
		final int appid = appConf.getAppId();
		final String version = appConf.getBuildId();
		// k is the uppercase MD5 hex of a fixed prefix followed by the device id and app id.
		final String k = Md5Hex.hash("REPLACE_WITH_SALT" + udid + appid).toUpperCase();

		// Both URLs share the same query; only the path differs, taken from settings with a
		// built-in default.
		downloadUrl = appConf.getHost() + ModuleRegistry.getInstance().getSettings().getConfigStore().getProperty("download.url.root", "/analytics/log_application_new_user") +
				"?udid=" + udid +
				"&app=" + appid +
				"&build=" + version +
				"&k=" + k;

		sessionUrl = appConf.getHost() + ModuleRegistry.getInstance().getSettings().getConfigStore().getProperty("session.url.root", "/analytics/log_application_session") +
				"?udid=" + udid +
				"&app=" + appid +
				"&build=" + version +
				"&k=" + k;

	}

	@Override
	public final boolean send(final Session session) {
		// When disabled, every session is reported as delivered, so callers drop it instead of
		// keeping it.
		if( ! enabled ) {
			return true;
		}
		DefaultHttpClient defaultHttpClient = null;
		try {
			defaultHttpClient = new DefaultHttpClient();
			final HttpGet request;
			switch (session.getType()){
			case DOWNLOAD:
				LoggerModule.getLogger().info("Calling session api [" + downloadUrl + "]");
				request = new HttpGet(downloadUrl);
				break;
			default:
				LoggerModule.getLogger().info("Calling session api [" + sessionUrl + "]");
				request = new HttpGet(sessionUrl);
			}
			HttpResponse response = defaultHttpClient.execute(request);
			int statusCode = (response.getStatusLine().getStatusCode());
			// Only status 200 counts as delivered; any other status or an exception returns false.
			if (statusCode == HttpStatus.SC_OK) {
				return true;
			} else {
				LoggerModule.getLogger().warning("Session api responded with [" + statusCode + "].  Session will be queued");
			}
		} catch (Exception e) {
			// a failed call reports the session as not sent
		} finally {
			defaultHttpClient.getConnectionManager().shutdown();
		}
		return false;
	}

}
