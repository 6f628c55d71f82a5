/*
 * Caches data fetched from a remote url: the url is the item's key and, through Md5Digest.hash,
 * its file name. toMap persists only the result, the url and the time of the last provider load.
 * load first asks the subclass for a local state through getLocalState. It calls the subclass's
 * fetch, by way of loadFromProvider, only when that state calls for it and the connectivity module
 * reports a connection.
 */
package com.cyvotia.app488826.cache.remote;

import android.content.Context;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.cache.store.AndroidCachePersistable;
import com.cyvotia.app488826.cache.task.Cacheable;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.services.ConnectionState;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.m.UrlSource;
import com.cyvotia.app488826.utils.Md5Digest;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable implements Cacheable, UrlSource {
    protected String url;
    /**
     * The starting value 17895697 is 0x01111111; masked with 0x11000000 it gives 16777216, so
     * LoadDataCache's success test passes for an item that has never loaded and lets it load.
     */
    protected int result = 17895697;
    /**
     * attempts is not part of toMap, so it starts again at 0 when an item is rebuilt from a store.
     */
    protected int attempts = 0;
    protected long lastLoadTime = -1L;

    @Override
    public final Comparable getKey() {
        return this.url;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final int getResult() {
        return this.result;
    }

    @Override
    public final void setResult(int result) {
        this.result = result;
    }

    @Override
    public final String getFileName() {
        return Md5Digest.hash(this.url);
    }

    @Override
    public final void fromMap(Map map) {
        // Both numeric entries must be present: a missing one reaches the parse call as null and
        // throws NumberFormatException.
        this.result = Integer.parseInt((String) map.get("result"));
        this.lastLoadTime = Long.parseLong((String) map.get("lastTimeLoadedFromProvider"));
        this.url = (String) map.get("url");
    }

    @Override
    public final Map toMap() {
        Map map = new HashMap();
        map.put("result", String.valueOf(this.result));
        map.put("url", this.url);
        map.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadTime));
        return map;
    }

    protected abstract int getLocalState(Context context);

    @Override
    public final int load(Context context, ResultListener resultListener) {
        int localState = getLocalState(context);
        int loadState;

        // The provider is asked outright only when the local state's bits under 0x11000000 equal
        // 268435456; a local state of exactly 256 gets one forced reload, and any other value is
        // returned unchanged.
        if ((localState & 0x11000000) == 268435456) {
            loadState = loadFromProvider(context, resultListener);
            if ((loadState & 0x11000000) == 16777216) {
                this.lastLoadTime = System.currentTimeMillis();
            }
        } else {
            if (localState == 256) {
                LoggerModule.getLogger().info(this.url + " has expired, force load from provider...");
                loadState = loadFromProvider(context, resultListener);
                if ((loadState & 0x11000000) == 16777216) {
                    this.lastLoadTime = System.currentTimeMillis();
                    return loadState;
                }
            }
            // A failed reload keeps the local state.
            loadState = localState;
        }
        return loadState;
    }

    private final int loadFromProvider(Context context, ResultListener resultListener) {
        int result;
        ConnectionState mediaProviderState = ModuleRegistry.getInstance().getConnectivity().getConnectionState();
        if (mediaProviderState.equals(ConnectionState.CONNECTED)) {
            result = fetch(context, resultListener);
        } else {
            // Without a connection fetch is not called; 268439824 masked with 0x11000000 gives
            // 268435456, not 16777216, so load leaves lastLoadTime as it was.
            result = 268439824;
        }
        return result;
    }

    protected abstract int fetch(Context context, ResultListener listener);

    // Nothing is read from local storage.
    @Override
    public final boolean read(Context context) {
        return true;
    }

    @Override
    public final int getAttempts() {
        return attempts;
    }

    @Override
    public final void incrementAttempts() {
        attempts++;
    }
}
