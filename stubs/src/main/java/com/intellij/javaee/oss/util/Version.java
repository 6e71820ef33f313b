// Stand-in for the host IDE's server version: the leading dotted numbers of a version text.
package com.intellij.javaee.oss.util;

import java.util.*;

public class Version {
  private final List<Integer> myParts = new ArrayList<>();

  public Version(String text) {
    for (String part : text.split("\\.")) {
      if (!part.matches("\\d+")) break;
      myParts.add(Integer.parseInt(part));
    }
  }

  public int compare(int... parts) {
    for (int i = 0; i < parts.length; i++) {
      int mine = i < myParts.size() ? myParts.get(i) : 0;
      if (mine != parts[i]) return Integer.compare(mine, parts[i]);
    }
    return 0;
  }
}
