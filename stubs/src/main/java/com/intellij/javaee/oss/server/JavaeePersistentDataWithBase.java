// Stand-in for the host IDE's application server settings for servers with a separate base directory.
package com.intellij.javaee.oss.server;

public class JavaeePersistentDataWithBase extends JavaeePersistentData {
  public String BASE = "";
}
