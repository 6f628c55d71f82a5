package com.cyvotia.app488826.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkipInputStream extends FilterInputStream {
  public SkipInputStream(final InputStream in) {
    super(in);
  }

  @Override
  public final long skip(final long n) throws IOException {
    // Loops because a single in.skip may skip fewer bytes than asked; when it skips none, one byte
    // is read instead, and only end of stream stops it early, returning the total actually skipped.
    long remaining = n;

    while (remaining > 0) {
      long skipped = in.skip(remaining);

      if (skipped == 0) {
        if (read() < 0) {
          break;
        }
        skipped = 1;
      }

      remaining -= skipped;
    }

    return n - remaining;
  }
}
