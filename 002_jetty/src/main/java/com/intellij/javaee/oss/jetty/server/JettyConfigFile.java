package com.intellij.javaee.oss.jetty.server;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A config file (an XML file, or a module from 9.1) by its path relative to the Jetty home, and whether it is used.
 */
public class JettyConfigFile {
  private String myPath;
  private boolean myActive;

  public JettyConfigFile() {
  }

  public JettyConfigFile(String path) {
    myPath = path;
  }

  public String getPath() {
    return myPath;
  }

  public void setPath(String path) {
    myPath = path;
  }

  public boolean isActive() {
    return myActive;
  }

  public void setActive(boolean active) {
    myActive = active;
  }

  public static Set<String> getActivePaths(Collection<JettyConfigFile> configFiles) {
    final Set<String> result = new LinkedHashSet<String>();
    for (JettyConfigFile configFile : configFiles) {
      if (configFile.isActive()) result.add(configFile.getPath());
    }
    return result;
  }
}
