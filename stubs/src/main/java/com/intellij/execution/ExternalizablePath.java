// Stand-in for the host IDE's path stored in URL form.
package com.intellij.execution;

public final class ExternalizablePath {
  private static final String PREFIX = "file://";

  private ExternalizablePath() {
  }

  public static String urlValue(String localPath) {
    if (localPath == null || localPath.trim().isEmpty()) return "";
    return PREFIX + localPath.trim().replace('\\', '/');
  }

  public static String localPathValue(String url) {
    if (url == null || url.isEmpty()) return "";
    String path = url.startsWith(PREFIX) ? url.substring(PREFIX.length()) : url;
    return path.replace('/', java.io.File.separatorChar);
  }
}
