/*
 * Stores each cache item in its own file under the storage module's cache directory, named by the
 * subclass's getFileName. It supplies FilePersistable's streams, so write and read go through that
 * file. It wraps them as save and load, which report any exception and return false instead of
 * throwing. It also gives the cache the file's size and deletes the file on request.
 */
package com.cyvotia.app488826.cache.store;

import android.content.Context;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.cache.CacheItem;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.services.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements CacheItem {
    private File file;

    public final File getFile(Context context) {
        if (file == null) {
            File dir = new File(ModuleRegistry.getInstance().getStorage().getCompat().getCacheDir(context).getAbsolutePath());
            // The path is computed once and kept, so a later change to what getFileName returns
            // does not move the file.
            file = new File(dir.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }
        return file;
    }

    @Override
    public final long getSize(Context context) {
        final File file = getFile(context);
        return file != null && file.exists() ? file.length() : 0L;
    }

    @Override
    public boolean onRemove(Context context, boolean deleteFileFromDisk) {
        // With deleteFileFromDisk false or no file present the result is true; otherwise it is
        // whatever delete returns.
        if (deleteFileFromDisk) {
            final File file = getFile(context);
            if (file != null && file.exists()) {
                LoggerModule.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
                return file.delete();
            }
        }
        return true;
    }

    public abstract String getFileName();

    @Override
    public final boolean save(Context context) {
        // written stays false when write throws, so the caller sees only false while the exception
        // goes to ErrorReporter.
        boolean written = false;
        try {
            written = write(context);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return written;
    }

    @Override
    public final boolean load(Context context) {
        boolean loaded = false;
        try {
            loaded = read(context);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return loaded;
    }

    @Override
    protected final OutputStream openOutput(Context context) throws FileNotFoundException {
        return new FileOutputStream(getFile(context));
    }

    @Override
    protected final InputStream openInput(Context context) throws FileNotFoundException {
        return new FileInputStream(getFile(context));
    }
}
