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
    // Loops because a single in.skip may skip fewer bytes than asked; stops early once it skips
    // none, returning the total actually skipped.
    long remaining = n;

    while (remaining > 0) {
      long skipped = in.skip(remaining);

      if (skipped == 0) {
        break;
      }

      remaining -= skipped;
    }

    return n - remaining;
  }
}
