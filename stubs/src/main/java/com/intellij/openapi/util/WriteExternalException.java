// Stand-in for the host IDE's error for settings that cannot be written.
package com.intellij.openapi.util;

public class WriteExternalException extends RuntimeException {
  public WriteExternalException(String message) {
    super(message);
  }
}
