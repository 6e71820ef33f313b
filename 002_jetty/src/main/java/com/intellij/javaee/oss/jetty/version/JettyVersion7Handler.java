/*
 * Replaces the Jetty 6 doctype and package names with the org.eclipse.jetty ones and turns on ini
 * support. The naming of web app MBeans is inherited unchanged.
 */
package com.intellij.javaee.oss.jetty.version;

/**
 * Jetty 7 (org.eclipse.jetty) up to 7.4.0, and 8.
 */
public class JettyVersion7Handler extends JettyVersion6Handler {
  public boolean hasIniFile() {
    return true;
  }

  public String getConfigDocTypePublicId() {
    return "-//Jetty//Configure//EN";
  }

  public String getConfigDocTypeSystemId() {
    return "http://www.eclipse.org/jetty/configure.dtd";
  }

  public String getWebAppClassName() {
    return "org.eclipse.jetty.webapp";
  }

  protected String getContextDeployerPackageName() {
    return "org.eclipse.jetty.deploy";
  }

  protected String getServerClassName() {
    return "org.eclipse.jetty.server";
  }

  protected String getUtilClassName() {
    return "org.eclipse.jetty.util";
  }

  protected String getJmxClassName() {
    return "org.eclipse.jetty.jmx";
  }
}
