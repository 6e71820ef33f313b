package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.server.JavaeePersistentDataWithBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The Jetty server settings: home, base, version and the config file paths listed for it.
 */
public class JettyPersistentData extends JavaeePersistentDataWithBase {
  private List<String> myConfigFilePaths = new ArrayList<String>();

  public List<String> getConfigFilePaths() {
    return myConfigFilePaths;
  }

  public void setConfigFilePaths(List<String> configFilePaths) {
    myConfigFilePaths = configFilePaths;
  }
}
