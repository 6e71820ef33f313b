// Stand-in for the host IDE's application server integration: finds a home's version and checks files.
package com.intellij.javaee.oss.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class JavaeeIntegration {
  /** The version of the server in home; IOException when home holds no such server. */
  public abstract String getServerVersion(String home) throws IOException;

  public static void checkDir(File dir) throws IOException {
    if (!dir.isDirectory()) throw new FileNotFoundException("Directory not found: " + dir.getPath());
  }

  public static void checkFile(String dir, String path) throws IOException {
    File file = new File(dir, path);
    if (!file.isFile()) throw new FileNotFoundException("File not found: " + file.getPath());
  }
}
