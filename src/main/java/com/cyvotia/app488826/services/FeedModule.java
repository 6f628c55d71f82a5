/*
 * Builds the feed download and storage stack. An HTTP downloader with a URL fallback, both capped
 * at the same byte limit, feeds a feed parser, and a FeedManager serves as the feed store.
 * onRelease shuts the shared downloader down.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import com.cyvotia.app488826.config.AppProperties;
import com.cyvotia.app488826.net.Downloader;
import com.cyvotia.app488826.net.FallbackDownloader;
import com.cyvotia.app488826.net.HttpDownloader;
import com.cyvotia.app488826.net.UrlDownloader;
import com.cyvotia.app488826.feed.FeedRepository;
import com.cyvotia.app488826.feed.options.FeedParseOptions;
import com.cyvotia.app488826.feed.parse.FeedParserAlt;
import com.cyvotia.app488826.db.FeedManager;

import java.io.IOException;

public final class FeedModule extends BaseModule {

    private FeedRepository feedStore;
    private Downloader downloader;
    private FeedParserAlt feedLoader;
    
    @Override
    protected final boolean onInit(Context context) {
        final HttpDownloader accelerated = new HttpDownloader(context);
        final UrlDownloader fallback = new UrlDownloader(context);
        
        // The limit defaults to 5 * 1024 * 1024 = 5,242,880 bytes when
        // feed.provider.maxDataSizeBytes is unset.
        final long maxDataSize = AppProperties.getInstance().getLong("feed.provider.maxDataSizeBytes", 5 * 1024 * 1024);
        accelerated.setMaxBytes(maxDataSize);
        // The fallback copies the limit back from the accelerated downloader rather than from the
        // raw setting, so both end up with the value that downloader kept.
        fallback.setMaxBytes(accelerated.getMaxBytes());
        
        downloader = new FallbackDownloader(accelerated, fallback);
        // The downloader is initialized before the parser receives it.
        downloader.initialize(context);
        
        feedLoader = new FeedParserAlt(new FeedParseOptions(), downloader);
        feedStore = new FeedManager(context);
        return true;
    }
    
    @Override
    protected final void onRelease(Context context) throws IOException {
        if (downloader != null) {
            downloader.shutdown(context);
        }
        super.onRelease(context);
    }
    
    public final FeedRepository getFeedStore() {
        return feedStore;
    }
    
    public final FeedParserAlt getFeedLoader() {
        return feedLoader;
    }
    
}
