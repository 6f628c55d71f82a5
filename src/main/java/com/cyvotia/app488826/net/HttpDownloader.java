/*
 * Opens HTTP and HTTPS resources with the Apache HttpClient over a shared pooled connection
 * manager, and leaves AbstractDownloader to stream the body. initialize must run before open,
 * since it creates the pool and the parameters each request uses; shutdown closes that pool. open
 * turns the response code, the declared content length and each caught failure into a status in
 * DownloadResult. It hands over the response stream only for a 200 response within the size limit.
 */
package com.cyvotia.app488826.net;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.listener.TextListener;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.Strings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads resources from the web using an Apache HttpClient
 */
public final class HttpDownloader extends AbstractDownloader {

    /**
     * Static, so every instance shares one pool and the latest initialize replaces it; shutdown on
     * any instance closes it for all.
     */
    private static ThreadSafeClientConnManager connManager;
    /**
     * Holds the protocol version and timeouts; the same object is passed to the pool and to each
     * client.
     */
    private HttpParams params;

    public HttpDownloader(Context context) {
        super(context);
    }

    @Override
    public final void initialize(Context context) {
        // Create HTTP Params
        this.params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        final int defaultConnTimeout = 10000;
        final int defaultDataTimeout = 10000;
        int connTimeout = ModuleRegistry.getInstance().getSettings().getConfigStore().getInt("net.connection.timeout", defaultConnTimeout);
        // Values are milliseconds, as HttpConnectionParams expects, with 10000 passed as each
        // default.
        int dataTimeout = ModuleRegistry.getInstance().getSettings().getConfigStore().getInt("net.data.timeout", defaultDataTimeout);

        // Create and initialize scheme registry
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The feed scheme is routed as plain HTTP on port 80.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // Create generic thread safe connection manager using above created scheme registry
        connManager = new ThreadSafeClientConnManager(params, schemeRegistry);

        // These go onto the params object that open later passes to each DefaultHttpClient.
        HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        HttpConnectionParams.setSoTimeout(params, dataTimeout);
    }

    @Override
    public final void shutdown(Context context) {
        if (connManager != null) {
            connManager.shutdown();
        }
    }

    @Override
    public final DownloadResult open(String url, TextListener callback) {
        DownloadResult result = new DownloadResult();

        HttpGet request = null;
        try {
            // Create and initialize HTTP client
            HttpClient client = new DefaultHttpClient(connManager, params);

            // Set proxy settings
            String proxy = android.net.Proxy.getDefaultHost();
            // The default proxy host is read again for the HttpHost; a blank host means a direct
            // connection.
            if (!Strings.isBlank(proxy)) {
                HttpHost host = new HttpHost(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort());
                LoggerModule.getLogger().info("Using http proxy [" + host.getHostName() + ":" + host.getPort() + "]");
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            }

            request= new HttpGet(url);
            if (callback != null){
                callback.onMessage(context.getString(R.string.net_connecting));
            }
            LoggerModule.getLogger().debug(getClass().getSimpleName() + " Executing http get [" + url + "]");
            //just try to get rss for now
            request.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");

            HttpResponse response = client.execute(request);
            //check for successful http execution
            int responseStatus = response.getStatusLine().getStatusCode();
            LoggerModule.getLogger().debug("Got http response [" + responseStatus + "]");
            if (responseStatus == HttpStatus.SC_OK) {

                // HttpEntity reports -1 when the length is unknown, which passes this check and
                // leaves the streaming limit in download to apply.
                long contentLength = response.getEntity().getContentLength();
                //ensure resource size falls within the intended range
                if (getMaxBytes() > 0 && contentLength > getMaxBytes()) {
                    // Example: with the 5242880 default, a declared length of 6000000 bytes gets
                    // this status and no stream, so the request is aborted below.
                    result.status = 268439568;
                } else {
                    result.status = 16777217;
                    result.contentLength = contentLength;
                    // The caller owns this stream and must close it; AbstractDownloader.download
                    // does so in finally.
                    result.stream = response.getEntity().getContent();
                }
            } else if (responseStatus == HttpStatus.SC_NOT_FOUND) {
                //not found
                result.status = 268435457;
            } else {
                result.status = 268435712;
            }
            if (result.stream == null) {
                // Returns the connection to the pool, which holds only two per host.
                request.abort();
            }
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an IOException, so it needs its own catch to
            // become a status.
            result.status = 268435472;
            ErrorReporter.logWarning("Out of memory loading image from " + url, e);

        } catch (MalformedURLException e) {
            // MalformedURLException, ConnectTimeoutException and FileNotFoundException are
            // IOException subclasses, so their catches must come before the IOException one.
            ErrorReporter.logWarning("Invalid URL " + url, e);
            result.status = 268439553;

        } catch (ConnectTimeoutException e ) {
            ErrorReporter.logWarning("Connection timeout " + url, e);
            result.status = 268439552;

        } catch (FileNotFoundException e) {
            ErrorReporter.logWarning("Resource not found " + url, e);
            result.status = 268435457;

        } catch (IOException e) {
            ErrorReporter.logWarning("Connection failure " + url, e);
            // Other I/O failures, including HttpClient protocol errors, end here.
            result.status = 268435473;
        }
        return result;
    }
}
