package com.intellij.javaee.oss.jetty;

import com.intellij.javaee.oss.util.Version;
import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import com.intellij.openapi.util.text.StringUtil;

public class JettyUtil {
  public static final FileTypeDescriptor CONFIG_FILE_DESCRIPTOR = new FileTypeDescriptor("Jetty config file", "xml");

  /**
   * jetty.base came with Jetty 9.1.
   */
  public static boolean isBaseDirSupported(String version) {
    return !StringUtil.isEmpty(version) && new Version(version).compare(9, 1, 0) >= 0;
  }

  /**
   * The base dir when the version supports one and it is set, else the home.
   */
  public static String getWorkDir(String version, String home, String base) {
    return isBaseDirSupported(version) && !StringUtil.isEmpty(base) ? base : home;
  }
}
