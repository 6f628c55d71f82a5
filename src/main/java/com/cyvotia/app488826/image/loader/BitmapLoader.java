/*
 * Turns a downloaded stream into a bitmap for an ImageCacheRef and stores the bitmap and a status
 * flag in the BitmapResult that createFlags supplies. The URL is lowercased: one ending in jpg is
 * decoded through SkipInputStream, and others go straight to BitmapFactory.
 */
package com.cyvotia.app488826.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.image.cache.ImageCacheRef;
import com.cyvotia.app488826.io.SkipInputStream;
import com.cyvotia.app488826.net.Downloader;
import com.cyvotia.app488826.m.FlagAccessor;
import com.cyvotia.app488826.m.ResourceLoader;
import com.cyvotia.app488826.m.UrlSource;

import java.io.InputStream;

public final class BitmapLoader extends ResourceLoader {
  public BitmapLoader(final Downloader downloader) {
    super(downloader);
  }

  /**
   * flags must be a BitmapResult and urlSource an ImageCacheRef, or a cast throws
   * ClassCastException. The stream is not closed here.
   */
  public final void parseInto(final FlagAccessor flags, final UrlSource urlSource, final InputStream incoming) {
    BitmapResult result = (BitmapResult) flags;
    ImageCacheRef image = (ImageCacheRef) urlSource;
    // "photo.JPG" becomes "photo.jpg" and matches the check below; "photo.jpeg" does not, so it is
    // decoded directly.
    String url = image.getUrl().toLowerCase();

    try {
      Bitmap bitmap;
       
      if (url.endsWith("jpg")) {
        bitmap = BitmapFactory.decodeStream(new SkipInputStream(incoming));
      } else {
        bitmap = BitmapFactory.decodeStream(incoming);
      }

      // Result flags: decoded, decode failed, out of memory
      if (bitmap != null) {
        result.setBitmap(bitmap);
        result.setFlags(16777217);
      } else {
        result.setFlags(268435457);
      }
    } catch (OutOfMemoryError ome) {
      // After an OutOfMemoryError the result carries no bitmap, only the flag.
      ErrorReporter.report(ome);
      result.setFlags(268435472);
    }
  }

  public final FlagAccessor createFlags() {
    return new BitmapResult();
  }
}
