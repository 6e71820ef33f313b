package com.intellij.javaee.oss.jetty.server;

import com.intellij.util.xmlb.annotations.Tag;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A config file (an XML file, or a module from 9.1) by its path relative to the Jetty home, and whether it is used.
 */
@Tag("config-file")
public class JettyConfigFile {
  @Tag("path")
  private String myPath;
  @Tag("active")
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
