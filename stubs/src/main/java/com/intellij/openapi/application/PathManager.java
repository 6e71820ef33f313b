// Stand-in for the host IDE's paths: the config and system folders come from the settings host.config.path, host.system.path and host.plugins.path.
package com.intellij.openapi.application;

import java.io.File;

public class PathManager {
  private static final String HOME = System.getProperty("user.home") + "/.host-ide/";
  public static String getConfigPath() { return System.getProperty("host.config.path", HOME + "config"); }
  public static String getOptionsPath() { return getConfigPath() + File.separator + "options"; }
  public static String getPluginsPath() { return System.getProperty("host.plugins.path", getConfigPath() + File.separator + "plugins"); }
  public static String getSystemPath() { return System.getProperty("host.system.path", HOME + "system"); }
}
