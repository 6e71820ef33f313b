// Stand-in for the host IDE's config cache: the key a cached config is kept under.
package com.intellij.javaee.oss.util;

import java.util.Arrays;

public class CachedConfig {
  public static class Key {
    private final String[] myParts;

    public Key(String[] parts) {
      myParts = parts;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Key && Arrays.equals(myParts, ((Key)o).myParts);
    }

    @Override
    public int hashCode() {
      return Arrays.hashCode(myParts);
    }
  }
}
