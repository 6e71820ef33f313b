// Stand-in for the host IDE's plugin id.
package com.intellij.openapi.extensions;

public final class PluginId implements Comparable<PluginId> {
  private final String myId;
  private PluginId(String id) { myId = id; }
  /**
   * This makes a new object on each call, while the real PluginId keeps one shared instance per
   * id.
   */
  public static PluginId getId(String id) { return new PluginId(id); }
  public String getIdString() { return myId; }
  public int compareTo(PluginId o) { return myId.compareTo(o.myId); }
  public boolean equals(Object o) { return o instanceof PluginId && ((PluginId)o).myId.equals(myId); }
  public int hashCode() { return myId.hashCode(); }
  public String toString() { return myId; }
}
