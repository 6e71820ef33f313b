// Stand-in for the host IDE's application server settings: home and detected version.
package com.intellij.javaee.oss.server;

public class JavaeePersistentData {
  public String HOME = "";
  public String VERSION = "";
}
