// Stand-in for the host IDE's application server integration: finds a home's version and checks files.
package com.intellij.javaee.oss.server;

import java.io.*;

public abstract class JavaeeIntegration {
  public abstract String getServerVersion(String home) throws IOException;

  public static void checkDir(File dir) throws IOException {
    if (!dir.isDirectory()) throw new FileNotFoundException("Directory not found: " + dir.getPath());
  }

  public static void checkFile(String dir, String path) throws IOException {
    File file = new File(dir, path);
    if (!file.isFile()) throw new FileNotFoundException("File not found: " + file.getPath());
  }
}
