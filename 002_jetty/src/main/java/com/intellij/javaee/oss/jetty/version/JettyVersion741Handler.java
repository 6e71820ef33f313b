package com.intellij.javaee.oss.jetty.version;

/**
 * Jetty 7.4.1 on: MBeans under a context carry a "context" key, and web app contexts are found by it.
 */
public class JettyVersion741Handler extends JettyVersion7Handler {
  protected String getWebAppClassAttributeName() {
    return "context";
  }
}
