// Stand-in for the host IDE's logger: writes through java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public final class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String name) {
    myLogger = java.util.logging.Logger.getLogger(name);
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public static Logger getInstance(String name) {
    return new Logger(name);
  }

  public void debug(String message) {
    myLogger.fine(message);
  }

  public void debug(Throwable t) {
    myLogger.log(Level.FINE, String.valueOf(t.getMessage()), t);
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public void error(String message) {
    myLogger.severe(message);
  }

  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
  }

  public boolean assertTrue(boolean value) {
    if (!value) myLogger.log(Level.SEVERE, "Assertion failed", new AssertionError());
    return value;
  }
}
