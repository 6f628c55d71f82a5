/*
 * Keeps a FilePersistable's data in the app's private files directory through
 * Context.openFileInput and openFileOutput. The name used is folder followed directly by fileName,
 * with no separator added, so folder "a_" and fileName "b" give "a_b". The same path under
 * getFilesDir, built once, serves exists and delete.
 */
package com.cyvotia.app488826.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {
    private String fileName;
    private File file;
    private String folder = "";

    public InternalStoragePersistable(String fileName) {
        this.fileName = fileName;
    }

    public InternalStoragePersistable(String fileName, String folder) {
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    protected final OutputStream openOutput(Context context) throws FileNotFoundException {
        // MODE_PRIVATE replaces any existing content and keeps the file private to the app.
        return context.openFileOutput(folder + fileName, Context.MODE_PRIVATE);
    }

    @Override
    protected final InputStream openInput(Context context) throws FileNotFoundException {
        return context.openFileInput(folder + fileName);
    }

    public boolean delete(Context context) throws IOException {
        final File file = getFile(context);
        // false comes back both when the file is absent and when deletion fails.
        return file.exists() ? file.delete() : false;
    }

    private File getFile(Context context) {
        if (file == null) {
            file = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + folder
                    + fileName);
        }
        return file;
    }

    public final boolean exists(Context context) {
        return getFile(context).exists();
    }

}
