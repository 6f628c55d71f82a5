/*
 * Holds one cached image by URL and keeps only a scaled thumbnail bitmap in memory. The full image
 * and the thumbnail are written to disk as PNG files side by side. fetch gets a bitmap through the
 * owning cache's BitmapLoader, saves both files and recycles the full bitmap. getLocalState
 * rebuilds the thumbnail from disk instead. getDrawable wraps the thumbnail lazily, loadDrawable
 * decodes the full file on each call, and onRemove releases the thumbnail and, on a full removal,
 * its file.
 */
package com.cyvotia.app488826.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.cache.remote.RemoteCachePersistable;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.image.loader.BitmapResult;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.ui.SafeBitmapDrawable;
import com.cyvotia.app488826.utils.Images;
import com.cyvotia.app488826.utils.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {

    /**
     * Target size passed to Images.scaleBitmap. ImageCacheFactory overwrites these values from
     * properties.
     */
    private int thumbWidth = 100;
    private int thumbHeight = 100;

    private ImageCache owner;

    /**
     * The only bitmap this entry keeps. onRemove recycles it and sets it to null.
     */
    private Bitmap thumbnail;
    /**
     * Built from thumbnail on first use. onRemove clears it together with the thumbnail.
     */
    private SafeBitmapDrawable drawable;

    /**
     * Holds the width in first and the height in second, taken from the full image last decoded or
     * fetched.
     */
    private Pair size;

    /**
     * Decodes the full image file on every call and wraps it in a new drawable, which is not
     * stored. Returns null when the file is missing or decoding fails.
     */
    public final SafeBitmapDrawable loadDrawable(final Context context) {
        SafeBitmapDrawable sbd = null;
        Bitmap bmp = loadFromDisk(context);

        if (bmp != null) {
            sbd = new SafeBitmapDrawable(ModuleRegistry.getInstance().getHandler().getResources(), bmp);
        }

        return sbd;
    }

    /**
     * Returns null while no thumbnail is loaded. Once built, the same drawable is returned until
     * onRemove clears it.
     */
    public final SafeBitmapDrawable getDrawable() {
        if (drawable == null) {
            if (thumbnail != null) {
                drawable = new SafeBitmapDrawable(ModuleRegistry.getInstance().getHandler().getResources(), thumbnail);
            }
        }

        return drawable;
    }

    /**
     * Returns null when the file does not exist or decoding throws. IOException and
     * OutOfMemoryError are reported, not rethrown. A successful decode also updates size.
     */
    private Bitmap loadFromDisk(final Context context) {
        File file = getFile(context);

        Bitmap bitmap = null;
        if (file.exists()) {
            try {
                LoggerModule.getLogger().info("Loading image from disk");
                bitmap = Images.decodeFile(file);
                updateSize(bitmap);
            } catch (IOException e) {
                ErrorReporter.report(e);
            } catch (OutOfMemoryError ome) {
                ErrorReporter.report(ome);
            }
        }

        return bitmap;
    }

    /**
     * Saves only the thumbnail and returns false when none is in memory. Both this and onRemove
     * are synchronized, so a save cannot overlap the thumbnail being recycled there.
     */
    public final synchronized boolean write(final Context context) throws IOException {
        return saveThumbnail(context);
    }

    /**
     * For a full image file at /x/abc, the thumbnail file is /x/abc_thumb.
     */
    private File thumbnailFile(final Context context) {
        return new File(getFile(context).getAbsolutePath() + "_thumb");
    }

    /**
     * Returns true whenever a thumbnail is in memory, even when the file already exists and
     * nothing is written. An existing thumbnail file is never overwritten.
     */
    private boolean saveThumbnail(final Context context) throws IOException {
        boolean result = false;

        if (thumbnail != null) {
            result = true;

            File file = thumbnailFile(context);
            if (!file.exists()) {
                OutputStream out = null;
                try {
                    if (thumbnail == null) {
                        LoggerModule.getLogger().error("Thumbnail is null, but CANNOT BE!");
                        return false;
                    }

                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 90 does not change the output.
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
                } finally {
                    // Closes the stream even when compress throws.
                    if (out != null) {
                        out.close();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns true when the file already exists, which is left untouched, or when it was written.
     * Returns false only when no file exists and bitmap is null.
     */
    private boolean saveBitmap(final Context context, final Bitmap bitmap) throws IOException {
        boolean result = true;
        File file = getFile(context);
        if (!file.exists()) {

            if (bitmap != null) {
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }

            } else {
                result = false;
            }
        }

        return result;
    }

    public final boolean isLoading() {
        return (thumbnail != null && !thumbnail.isRecycled());
    }

    /**
     * Clears the in-memory bitmap and drawable first. The thumbnail file is deleted only when
     * isFull is true. Returns the base class's result.
     */
    public final synchronized boolean onRemove(final Context context, final boolean isFull) {
        boolean result;
        if (thumbnail != null) {
            // recycle frees the pixel memory at once instead of waiting for garbage collection.
            thumbnail.recycle();
            thumbnail = null;
        }

        drawable = null;

        if (isFull) {
            File file = thumbnailFile(context);
            if (file.exists()) {
                file.delete();
            }
        }

        result = super.onRemove(context, isFull);

        return result;
    }

    /**
     * Prefers the saved thumbnail file, else scales the full image and saves it. The full bitmap
     * is recycled unless it is the thumbnail itself, since only the thumbnail is kept.
     */
    protected final int getLocalState(final Context context) {
        // Stays 16777233 when the thumbnail comes from its file or is scaled from the full image.
        // It becomes 268435457 when neither file gives a bitmap, 268435472 on OutOfMemoryError and
        // 268435473 on IOException.
        int result = 16777233;
        File file = thumbnailFile(context);

        try {
            // The full image is decoded even when a thumbnail file exists. It also refreshes size
            // and is recycled in the finally block.
            Bitmap bitmap = loadFromDisk(context);

            try {
                if (file.exists()) {
                    // Load it from file.
                    thumbnail = Images.decodeFile(file);
                } else {
                    if (bitmap != null) {
                        thumbnail = Images.scaleBitmap(bitmap, thumbWidth, thumbHeight);
                        // The boolean result is ignored. An IOException thrown here reaches the
                        // outer catch after thumbnail has already been assigned.
                        saveThumbnail(context);
                    } else {
                        result = 268435457;
                    }
                }
            } finally {
                // Scaling to the same size gives back the same bitmap, which is then the thumbnail.
                if (bitmap != null && bitmap != thumbnail) {
                    bitmap.recycle();
                }
            }
        } catch (OutOfMemoryError ome) {
            // Catches an OutOfMemoryError from decoding the thumbnail file or from scaling. One
            // from decoding the full file is already caught inside loadFromDisk.
            result = 268435472;
            ErrorReporter.report(ome);
        } catch (IOException ioe) {
            result = 268435473;
            ErrorReporter.report(ioe);
        }

        return result;
    }

    /**
     * Requires setOwner first. Stores the full image and a thumbnail, then recycles the full
     * bitmap (unless it is the thumbnail itself) so only the thumbnail stays in memory.
     */
    protected final int fetch(final Context context, final ResultListener listener) {
        int result;
        if (owner.getBitmapLoader() != null) {
            LoggerModule.getLogger().info("Loading image from provider");
            // The loader's flags are returned as they are. When it supplies no bitmap, nothing is
            // saved and no thumbnail is made.
            BitmapResult bitmapResult = (BitmapResult) owner.getBitmapLoader().load(this, listener);
            result = bitmapResult.getFlags();
            if (bitmapResult.getBitmap() != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = bitmapResult.getBitmap();
                    if (bitmap != null) {
                        // size is updated before saving, so it matches the fetched image even if a
                        // save then fails.
                        updateSize(bitmap);
                        // An IOException from either save replaces the loader's flags with
                        // 268435473. If saveBitmap fails, no thumbnail is created.
                        try {
                            // Write the full file to cache
                            saveBitmap(context, bitmap);
                            // Create a thumbnail and save it.
                            thumbnail = Images.scaleBitmap(bitmap, thumbWidth, thumbHeight);
                            saveThumbnail(context);
                        } catch (IOException e) {
                            result = 268435473;
                            ErrorReporter.report(e);
                        }
                    }
                } finally {
                    if (bitmap != null && bitmap != thumbnail) {
                        bitmap.recycle();
                    }
                }
            }

        } else {
            // No loader available
            result = 268435713;
        }

        return result;
    }

    /**
     * Called by ImageCacheFactory when it creates the entry and by ImageCache.load on each load.
     */
    protected final void setOwner(final ImageCache owner) {
        this.owner = owner;
    }

    public final void setThumbWidth(final int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public final void setThumbHeight(final int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    /**
     * Creates an empty Pair on first call, so callers get a non-null value even before any image
     * is decoded.
     */
    public final Pair getSize() {
        if (size == null) {
            size = new Pair();
        }
        return size;
    }

    /**
     * A null bitmap leaves size unchanged.
     */
    private void updateSize(final Bitmap b) {
        if (b != null) {
            if (size == null) {
                size = new Pair();
            }

            size.first = b.getWidth();
            size.second = b.getHeight();
        }
    }

}
