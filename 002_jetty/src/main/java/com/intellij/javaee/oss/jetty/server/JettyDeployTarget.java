package com.intellij.javaee.oss.jetty.server;

/**
 * Where under the Jetty home a deployed web app is put.
 */
public enum JettyDeployTarget {
  WEBAPPS("webapps");

  private final String myLocalHomeSubFolder;

  JettyDeployTarget(String localHomeSubFolder) {
    myLocalHomeSubFolder = localHomeSubFolder;
  }

  public String getLocalHomeSubFolder() {
    return myLocalHomeSubFolder;
  }
}
