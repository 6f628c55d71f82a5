/*
 * Saves a whole Cache to one gzip-compressed text file in a directory the subclass chooses, and
 * rebuilds the cache from it. Each line holds one item: its Codec-encoded class name, then '|',
 * then comma-separated pairs of encoded key ':' encoded value taken from toMap. load recreates
 * each item by reflection, fills it through fromMap and puts it under its getKey. save moves the
 * old file aside before writing, so it can be put back if writing fails.
 */
package com.cyvotia.app488826.cache.store;

import android.content.Context;

import com.cyvotia.app488826.cache.Cache;
import com.cyvotia.app488826.cache.CacheItem;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.utils.Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class CacheStore {
    private final String fieldSeparator;
    private final String keyValueSeparator;
    private final String itemSeparator;
    private String fileName;
    private boolean compressed;

    public CacheStore(String fileName) {
        this.compressed = true;
        this.fieldSeparator = "|";
        this.keyValueSeparator = ":";
        this.itemSeparator = ",";
        this.fileName = fileName;
    }

    public abstract File getDirectory(Context context);

    public final void load(Context context, Cache cache) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The cache is cleared before anything is read, so a missing, empty or failing file leaves
        // it empty.
        cache.clear();
        String filePath = getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + this.fileName;
        boolean errors = false;
        File cacheFile = new File(filePath);

        if (cacheFile.exists() && cacheFile.length() > 0) {
            InputStream in = null;
            try {
                in = new FileInputStream(cacheFile);
                if (this.compressed) {
                    in = new GZIPInputStream(in);
                }

                final InputStreamReader reader = new InputStreamReader(in);
                final BufferedReader bufferedReader = new BufferedReader(reader);

                String line = bufferedReader.readLine();
                final Map fields = new HashMap();
                // Reading stops at end of file or at the first blank line; any lines after a blank
                // one are ignored.
                while (line != null && line.trim().length() > 0) {
                    fields.clear();
                    // Encoded text must not contain '|', ',' or ':', since those raw characters
                    // split the line; for example 'C|k1:v1,k2:v2' yields class C with two pairs.
                    final String[] lineContents = line.split("\\|");

                    // newInstance needs a public no-argument constructor on the stored class, and
                    // the instance must also be a CacheItem, or the casts throw and the file is
                    // purged.
                    final MapSerializable item = (MapSerializable) Class.forName(new String(Codec.decode(lineContents[0]))).newInstance();
                    final String[] fieldKeyValues = lineContents[1].split("\\,");
                    if (fieldKeyValues.length > 0) {
                        for (int i = 0; i < fieldKeyValues.length; i++) {
                            // The -1 limit keeps an empty value: 'k:' splits into 'k' and an empty
                            // string.
                            final String[] tuple = fieldKeyValues[i].split("\\:", -1);
                            fields.put(new String(Codec.decode(tuple[0])),
                                       new String(Codec.decode(tuple[1])));
                        }
                        item.fromMap(fields);
                    }
                    cache.put(((CacheItem) item).getKey(), (CacheItem) item);
                    line = bufferedReader.readLine();
                }
            } catch (Exception ex) {
                errors = true;
                // The exception is rethrown after the finally block closes the stream and deletes
                // the file, so the next load starts from an empty cache instead of failing on the
                // same data.
                throw ex;
            } finally {
                if (in != null) {
                    in.close();
                }
                if (errors) {
                    LoggerModule.getLogger().warning("Possible cache file corruption, purging cache");
                    cacheFile.delete();
                }
            }
        }
    }

    /**
     * synchronized keeps two saves on one store from sharing the temporary file.
     */
    public final synchronized void save(Context context, Cache cache) throws IOException {
        final Set keySet = cache.keySet();
        final String filePath = getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + this.fileName;
        final String tmpFilePath = filePath + "_tmp";
        File cacheFile = null;
        File tmpFile = null;
        OutputStream out = null;

        try {
            cacheFile = new File(filePath);
            // The current file is renamed to the name plus '_tmp' before writing, after deleting
            // any stale temp file; if either step fails, save throws before the store file is
            // written.
            if (cacheFile.exists()) {
                tmpFile = new File(tmpFilePath);
                if (tmpFile.exists()) {
                    if (!tmpFile.delete()) {
                        throw new IOException("Could not delete temp file [" + tmpFilePath + "]");
                    }
                }
                if (!cacheFile.renameTo(tmpFile)) {
                    throw new IOException("Could not rename store file [" + filePath + "] to temp file [" + tmpFilePath + "]");
                }
            }

            out = new FileOutputStream(cacheFile);
            if (compressed) {
                out = new GZIPOutputStream(out);
            }

            final StringBuilder builder = new StringBuilder();
            for (Object curKey : keySet) {
                final MapSerializable serializable = (MapSerializable) cache.get((Comparable) curKey);
                // A null entry produces no line.
                if (serializable != null && serializable instanceof MapSerializable) {
                    final Map entryMap = serializable.toMap();
                    final Set innerKeySet = entryMap.keySet();
                    builder.append(Codec.encode(serializable.getClass().getName().getBytes()));
                    builder.append("|");

                    int i = 0;
                    for (Object innerCurKey : innerKeySet) {
                        final String value = (String) entryMap.get(innerCurKey);
                        // A key with a null value is left out, so fromMap sees it as absent.
                        if (value == null) {
                            continue;
                        }
                        // i counts pairs actually written, so commas go only between pairs and a
                        // skipped null value leaves no empty slot.
                        if (i > 0) {
                            builder.append(",");
                        }

                        builder.append(Codec.encode(((String) innerCurKey).getBytes()));
                        builder.append(":");
                        if (value != null) {
                            builder.append(Codec.encode(value.getBytes()));
                        }
                        i++;
                    }
                    out.write(builder.toString().getBytes());
                    // Each item ends with line.separator, and readLine in load accepts both '\n'
                    // and '\r\n'.
                    out.write(System.getProperty("line.separator").getBytes());
                }
                // The builder is emptied for every key, including null entries that wrote nothing.
                builder.delete(0, builder.length());
            }
            out.flush();
        } catch (IOException ex) {
            // Put the previous store back if no new one was written whole.
            if (tmpFile != null && cacheFile != null) {
                // out being set means the new file was created and may hold a partial write, so it
                // is removed before the old file is renamed back.
                if (out != null) {
                    cacheFile.delete();
                }
                if (tmpFile.exists() && !cacheFile.exists()) {
                    tmpFile.renameTo(cacheFile);
                }
            }
            throw ex;
        } finally {
            if (out != null) {
                out.close();
            }
            // On success the previous version kept in the temp file is discarded.
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }
}
