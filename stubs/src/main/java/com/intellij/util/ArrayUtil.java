// Stand-in for the host IDE's array helpers.
package com.intellij.util;

public final class ArrayUtil {
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

  public static String[] toStringArray(java.util.Collection<String> collection) {
    return collection.toArray(new String[0]);
  }
}
