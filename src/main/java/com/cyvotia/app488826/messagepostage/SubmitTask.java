/*
 * Posts one message as a multipart HTTP request and reports the outcome through a ResultCallback.
 * The constructor checks the URL and text, and submit builds and sends the request on AsyncTask's
 * background thread. onPostExecute then calls onSuccess, or onFailure with the code that submit
 * recorded. A replacement HttpClient must be set before execute, and each instance carries one
 * message because an AsyncTask runs only once.
 */
package com.cyvotia.app488826.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.ResultCallback;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class SubmitTask extends AsyncTask<Void, Void, Boolean> {
    private final File photoFile;
    private final String message;
    private final String url;
    private final ResultCallback callback;

    /**
     * Set by submit on failure: 1 for a non-success status, 2 for an SSL error, 3 for a protocol
     * or other I/O error and 4 for file not found; it stays 0 on success.
     */
    private int errorCode;

    private HttpClient httpClient = new DefaultHttpClient();

    public SubmitTask(String url, String message, File photoFile, ResultCallback callback) {
        // A null or whitespace-only URL or message is rejected here, before any task runs, while
        // photoFile and callback may be null.
        if (url == null || url.trim().length() == 0
            || message == null || message.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        this.url = url;
        this.message = message;
        this.photoFile = photoFile;
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        return submit();
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        // With a null callback the result is dropped.
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure(errorCode);
            }
        }
    }

    /**
     * Starts as success and clears it in each failure branch, so it returns true only when the
     * server answered with a status that NetworkUtil accepts.
     */
    private Boolean submit() {
        boolean success = true;

        try {
            // The device id, app id and display name come from the app configuration and are sent
            // as form fields next to the message.
            AppConfig config = ModuleRegistry.getInstance().getSettings().getAppConfig();
            String deviceId = config.getDeviceId();
            String appName = config.getDisplayName();
            String appId = Integer.toString(config.getAppId());

            HttpPost post = new HttpPost(url);

            MultipartEntity request = new MultipartEntity();
            request.addPart("device_id", new StringBody(deviceId));
            request.addPart("application_id", new StringBody(appId));
            request.addPart("application_name", new StringBody(appName));
            request.addPart("message", new StringBody(message));
            // Without an attachment the request carries only the four text parts.
            if (photoFile != null) {
                request.addPart("photo", new FileBody(photoFile));
            }
            post.setEntity(request);

            LoggerModule
                .getLogger().info(String.format("started submitting a message through HTTP POST (URL=%s)",
                    url));

            // Blocks this background thread until the server answers or an exception ends the
            // attempt.
            HttpResponse response = httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            if (NetworkUtil.isSuccessStatus(statusCode)) {
                LoggerModule.getLogger().info(String
                    .format("a message was successfully delivered (StatusCode=%s)",
                        statusCode));
            } else {
                errorCode = 1;
                LoggerModule
                    .getLogger().info(String
                    .format(
                        "message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)",
                        statusCode));
                success = false;
            }
        } catch (UnsupportedEncodingException e) {
            // Caught before IOException, of which it is a subclass; StringBody's constructor
            // declares it, and it is rethrown unchecked instead of being mapped to an error code,
            // so no callback runs for it.
            throw new RuntimeException(e);
        } catch (ClientProtocolException e) {
            // ClientProtocolException is also an IOException, so it must stay ahead of the general
            // handler; it maps to the same code 3 as other network errors.
            errorCode = 3;
            LoggerModule
                .getLogger().info(String
                    .format("a ClientProtocolException occurred while sending a message: %s",
                        e.getMessage()));
            success = false;
        } catch (IOException e) {
            // SSLException and FileNotFoundException are told apart inside one IOException
            // handler, and any other I/O failure falls through to code 3.
            if (e instanceof SSLException) {
                errorCode = 2;
                LoggerModule.getLogger().info
                    (String.format("an SSLException occurred while sending a message: %s",
                        e.getMessage()));
                success = false;
            } else if (e instanceof FileNotFoundException) {
                // Code 4 makes the activity show its missing-attachment message.
                errorCode = 4;
                LoggerModule
                    .getLogger().info(String
                        .format(
                            "a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s",
                            e.getMessage()));
                success = false;
            } else {
                errorCode = 3;
                LoggerModule.getLogger().info
                    (String.format("an IOException occurred while sending a message: %s",
                        e.getMessage()));
                success = false;
            }
        }

        return success;
    }

    public final void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
