// Stand-in for the host IDE's registry of advanced switches: read from system properties.
package com.intellij.openapi.util.registry;

public final class Registry {
  private Registry() {
  }

  public static boolean is(String key) {
    return Boolean.parseBoolean(System.getProperty(key));
  }
}
