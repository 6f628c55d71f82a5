/*
 * Abstract logger with debug, info, warning and error methods, plus isLoggable. The error and
 * warning methods also accept a Throwable.
 */
package com.cyvotia.app488826.log;

public abstract class Logger {
  public abstract boolean isLoggable();

  public abstract void debug(final String message);

  public abstract void error(final String message);

  public abstract void error(final String message, final Throwable t);

  public abstract void info(final String message);

  public abstract void warning(final String message);

  public abstract void warning(final String message, final Throwable t);
}
