// Stand-in for the host IDE's null-safe comparisons.
package com.intellij.openapi.util;

import java.util.Objects;

public final class Comparing {
  private Comparing() {
  }

  public static boolean strEqual(String s1, String s2) {
    return Objects.equals(s1, s2);
  }
}
