package com.cyvotia.app488826.login;

import android.os.AsyncTask;

import com.cyvotia.app488826.ResultCallback;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.JsonUtils;
import com.cyvotia.app488826.utils.NetworkUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asynchronously sends the login credentials to the server.
 */
public final class LoginTask extends AsyncTask {

	/** The URL of the server the credentials are to be submitted to. */
	private final String url;
	/** The login username. */
	private final String username;
	/** The login password. */
	private final String password;
	/** The HTTP client used for sending the credentials. */
	private HttpClient httpClient = new DefaultHttpClient();

	/**
	 * Created in order to report the login result or fact of failure.
	 */
	private final ResultCallback loginOutcomeCallback;

	/** Holds the code of the error in case the login attempt has failed. */
	private int errorCode;

	/**
	 * Rejects a null or blank url, username or password with InvalidParameterException. Values are
	 * stored untrimmed, so spaces are sent as typed.
	 */
	public LoginTask(final String url, final String username, final String password,
			final ResultCallback loginOutcomeCallback) {
		if (url == null || url.trim().length() == 0 || username == null || username.trim().length() == 0 ||
				password == null || password.trim().length() == 0)
			throw new InvalidParameterException();
		this.url = url;
		this.username = username;
		this.password = password;
		// The callback may be null; the result is then discarded.
		this.loginOutcomeCallback = loginOutcomeCallback;
	}
	
	/**
	 * Takes effect only if called before execute, because performLogin reads the client on the
	 * background thread.
	 */
	public final void setHttpClient(HttpClient client) {
		this.httpClient = client;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// the actual form submission runs in the background
		return performLogin();
	}

	@Override
	protected final void onPostExecute(Object outcome) {
		// Runs on the UI thread. performLogin always returns a non-null Boolean, so this unboxing
		// cannot fail.
		boolean result = (Boolean) outcome;
		
		if (loginOutcomeCallback != null)
			if (result) 
				loginOutcomeCallback.onSuccess();
			else
				loginOutcomeCallback.onFailure(errorCode);
	}

	/**
	 * Sends the login credentials and returns the server's verdict. The
	 * actual submission is performed through an HTTP POST request.
	 * 
	 * @return the server's verdict regarding the login attempt
	 */
	private Boolean performLogin() {
		// Stays false on every failure path. Each of those paths also sets errorCode, so onFailure
		// never receives 0.
		Boolean result = false;
		try {
			// assembles the form parameters as a list of name/value pairs,
			// then performs the POST request
			final List<NameValuePair> formParams = new ArrayList<NameValuePair>(2);
			formParams.add(new BasicNameValuePair("username", this.username));
			formParams.add(new BasicNameValuePair("password", this.password));
			// Runtime exceptions here or in execute, such as an unparsable URL, are not caught and
			// leave performLogin.
			final HttpPost post = new HttpPost(this.url);
			// Form-encodes both fields, e.g. a password "a b&c" is sent as a+b%26c.
			post.setEntity(new UrlEncodedFormEntity(formParams));
			// Only the URL is logged, never the credentials.
			LoggerModule.getLogger().info(String.format("started submitting login credentials "
					+ "through HTTP POST (URL=%s)", this.url));
			final HttpResponse response = this.httpClient.execute(post);

			// tests the response, which is assumed to have been received thanks
			// to non-failing connection setup, submission, and actual response
			// receipt path. the content is read only if the status code
			// indicates success
			final int statusCode = response.getStatusLine().getStatusCode();
			// The body is read only when NetworkUtil accepts the status. Any other status becomes
			// SERVER_ERROR without the body being read.
			if (NetworkUtil.isSuccessStatusCode(statusCode)) {
				LoggerModule.getLogger().info(String.format("login credentials were successfully delivered "
						+ "(StatusCode=%s)", statusCode));
				// authenticated false means rejected credentials. Any exception while reading or
				// parsing the body is a SERVER_ERROR.
				try {
					
					// as the status is not an error, the response data is
					// analyzed. the data is represented as a JSON data stream,
					// and a single child of its outer wrapper is evaluated
					if (JsonUtils.parseStream(response.getEntity().getContent()).getBoolean("authenticated")) {
						LoggerModule.getLogger().info("login succeeded");
						result = true;
					} else {
						this.errorCode = LoginActivity.INVALID_CREDENTIALS_ERROR;
						LoggerModule.getLogger().info("login failed due to invalid credentials");
					}
				} catch (final IOException ioe) {
					this.errorCode = LoginActivity.SERVER_ERROR;
					LoggerModule.getLogger().info("login failed because the server response "
							+ "content could not be represented as a stream of data");
				} catch (final Exception e) {
					this.errorCode = LoginActivity.SERVER_ERROR;
					LoggerModule.getLogger().info("login failed because the server response "
							+ "is not in the correct JSON format");
				}
			} else {
				// the response carried a non-success status code
				this.errorCode = LoginActivity.SERVER_ERROR;
				LoggerModule.getLogger().info(String.format("login failed because of a non-success HTTP status code "
						+ "received from the server (StatusCode=%s)", statusCode));
			}
		} catch (final ClientProtocolException cpe) {
			// Caught ahead of IOException, its superclass, so protocol failures count as network
			// errors.
			this.errorCode = LoginActivity.NETWORK_ERROR;
			LoggerModule.getLogger().info(String.format("a ClientProtocolException occurred while "
					+ "sending login credentials: %s", cpe.getMessage()));
		} catch (final IOException ioe) {
			// SSLException is also an IOException. It is told apart here so it is reported as
			// SECURE_CONNECTION_ERROR.
			if(ioe instanceof SSLException){
				this.errorCode = LoginActivity.SECURE_CONNECTION_ERROR;
				LoggerModule.getLogger().info(String.format("an SSLException occurred while sending "
						+ "login credentials: %s", ioe.getMessage()));
			}else{
				this.errorCode = LoginActivity.NETWORK_ERROR;
				LoggerModule.getLogger().info(String.format("an IOException occurred while sending "
						+ "login credentials: %s", ioe.getMessage()));
			}
			
		} finally {
			// Each task has a client of its own, so its connections are closed with the task.
			this.httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
