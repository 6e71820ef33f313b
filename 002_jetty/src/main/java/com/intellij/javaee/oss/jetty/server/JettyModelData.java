package com.intellij.javaee.oss.jetty.server;

/**
 * The settings bean a Jetty server model is stored through.
 */
public interface JettyModelData {
  int getJndiPort();

  void setJndiPort(int jndiPort);
}
