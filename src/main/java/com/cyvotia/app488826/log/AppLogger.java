package com.cyvotia.app488826.log;

import android.util.Log;

/**
 * Writes to the Android log under tag "CyvoTia"; a message is written when level is at or below
 * that method's severity number.
 */
public final class AppLogger extends Logger {

  // 1 = debug, 2 = info, 3 = warning, 4 = error
  private int level;

  public AppLogger() {
    super();
    level = 1;
  }

  /**
   * True only while level is debug, the lowest severity.
   */
  public final boolean isLoggable() {
    return (level <= 1);
  }
  
  public final void debug(final String message) {
    if (level <= 1) {
      Log.d("CyvoTia", message);
    }
  }

  public final void error(final String message) {
    if (level <= 4) {
      Log.e("CyvoTia", message);
    }
  }

  public final void error(final String message, final Throwable t) {
    if (level <= 4) {
      Log.e("CyvoTia", message, t);
    }
  }

  public final void info(final String message) {
    if (level <= 2) {
      Log.i("CyvoTia", message);
    }
  }

  public final void warning(final String message) {
    if (level <= 3) {
      Log.w("CyvoTia", message);
    }
  }

  public final void warning(final String message, final Throwable t) {
    if (level <= 3) {
      Log.w("CyvoTia", message, t);
    }
  }

  /**
   * Restores the debug level, so every severity is written again.
   */
  public final void reset() {
    level = 1;
  }
  
}
