/*
 * Holds one cached feed and works out its state as a flag integer, either by loading through the
 * owning FeedCache's parser or by parsing the copy stored on disk. FeedCache.load sets the
 * back-reference with setFeedCache before the base cache uses the item, and both paths depend on
 * it. The parsed Feed is kept for getFeed until onRemove clears it.
 */
package com.cyvotia.app488826.feed.cache;

import android.content.Context;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.cache.remote.RemoteCachePersistable;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.feed.parse.FeedResult;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.services.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable
{
    private Feed feed;

    private FeedCache feedCache;

    /**
     * Must run before fetch or getLocalState, which both dereference feedCache.
     */
    protected final void setFeedCache(FeedCache feedCache) { this.feedCache = feedCache; }

    public final Feed getFeed() { return feed; }

    @Override
    protected final int fetch(Context c, ResultListener rl)
    {
        int flags;
        if (feedCache.getParser() != null)
        {
            FeedResult r = (FeedResult) feedCache.getParser().load(this, rl);
            flags = r.getFlags();
            if (r.getFeed() != null)
            {
                feed = r.getFeed();
                // A parsed feed overrides the loader's flags: 16777217 with at least one entry,
                // otherwise 268435729, though an empty feed is still stored.
                flags = (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0)
                        ? 16777217
                        : 268435729;
            }
        } else
        {
            // Without a parser nothing is loaded and feed keeps its earlier value.
            flags = 268435713;
        }
        return flags;
    }

    @Override
    protected final int getLocalState(Context c)
    {
        int flags;
        File f = getFile(c);
        LoggerModule.getLogger().info("Loading feed from [" + f.getAbsolutePath() + "]");

        if (f.exists())
        {
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(f);
                feed = feedCache.getParser().getReader().parse(url, fis);

                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0)
                {
                    flags = 16777233;
                    // Zero or less, including the default -1, disables the age check; the value is
                    // in milliseconds, matching the file timestamps.
                    long maxFeedLife = ModuleRegistry.getInstance().getSettings()
                            .getConfigStore().getLong("feed.max.life", -1L);
                    if (maxFeedLife > 0)
                    {
                        long modTime = f.lastModified();
                        long now = System.currentTimeMillis();
                        long timeSinceUpdate = now - modTime;
                        // the cached copy is older than the configured maximum life
                        if (timeSinceUpdate > maxFeedLife)
                        {
                            // With a life of 3600000 and a file modified 7200000 ms ago, 7200000 >
                            // 3600000 gives 256, though feed still holds the stale copy.
                            flags = 256;
                        }
                    }
                } else
                {
                    flags = 268435457;
                }
            } catch (FileNotFoundException fnie)
            {
                // This catch must stay ahead of the IOException catch, its superclass, or the code
                // would not compile.
                ErrorReporter.report(fnie);
                flags = 268435457;
            } catch (SAXException saxe)
            {
                ErrorReporter.report(saxe);
                flags = 268435729;
            } catch (DOMException de)
            {
                ErrorReporter.report(de);
                flags = 268435729;
            } catch (ParserConfigurationException pce)
            {
                ErrorReporter.report(pce);
                flags = 268439569;
            } catch (IOException ioe)
            {
                ErrorReporter.report(ioe);
                flags = 268435473;
            } catch (Exception e)
            {
                // Runtime failures from the reader also end as a flag instead of propagating.
                ErrorReporter.report(e);
                flags = 268435712;
            } finally
            {
                // A close failure is only reported and leaves the chosen flags unchanged.
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    } catch (IOException ioe)
                    {
                        ErrorReporter.report(ioe);
                    }
                }
            }
        } else
        {
            LoggerModule.getLogger().info("File [" + f.getAbsolutePath() + "] does not exist");
            flags = 268435457;
        }
        return flags;
    }

    @Override
    public final boolean write(Context c) { return true; }

    @Override
    public final boolean onRemove(Context c, boolean onFailure)
    {
        feed = null;
        return super.onRemove(c, onFailure);
    }

    /**
     * True whenever a feed is held, whether it came from loading or from disk.
     */
    @Override
    public final boolean isLoading() { return feed != null; }
}
