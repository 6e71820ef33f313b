/*
 * Supplies the Jetty 6 names: the config doctype, the org.mortbay package names returned for the
 * server, util, JMX, web app and deployer classes, and the rule that names a web app's MBean.
 */
package com.intellij.javaee.oss.jetty.version;

import com.intellij.javaee.oss.jetty.server.JettyDeploymentModel;

import java.io.File;

/**
 * Jetty 6 (org.mortbay): no start.ini.
 */
public class JettyVersion6Handler extends JettyVersionHandlerBase {
  public boolean hasIniFile() {
    return false;
  }

  public String getConfigDocTypePublicId() {
    return "-//Mort Bay Consulting//DTD Configure//EN";
  }

  public String getConfigDocTypeSystemId() {
    return "http://jetty.mortbay.org/configure.dtd";
  }

  public String getWebAppClassName() {
    return "org.mortbay.jetty.webapp";
  }

  protected String getContextDeployerPackageName() {
    return "org.mortbay.jetty.deployer";
  }

  protected String getServerClassName() {
    return "org.mortbay.jetty";
  }

  protected String getUtilClassName() {
    return "org.mortbay.util";
  }

  protected String getJmxClassName() {
    return "org.mortbay.management";
  }

  /**
   * The web app is named after its context root, or after its file for the default root; "/" is ROOT.
   */
  protected String getWebAppObjectName(final JettyDeploymentModel deployment, final File webApp) {
    if (deployment.isDefaultContextRoot()) return createWebAppObjectNameOfFile(webApp);
    // Only one leading slash is cut, e.g. "/shop" gives "shop" and "/" gives "", which becomes
    // ROOT; "shop/" keeps its trailing slash.
    final String context = deployment.getContextRoot().replaceFirst("^/", "");
    return createWebAppObjectName(context.isEmpty() ? "ROOT" : context);
  }
}
