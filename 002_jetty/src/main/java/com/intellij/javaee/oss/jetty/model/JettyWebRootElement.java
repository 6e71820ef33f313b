package com.intellij.javaee.oss.jetty.model;

import org.jdom.Element;

/**
 * The Configure root of a Jetty XML config file.
 */
public class JettyWebRootElement extends JettyConfigElement {
  public JettyWebRootElement(Element configure) {
    super(configure);
  }

  public JettyConfigCallElement addCall() {
    return new JettyConfigCallElement(addChild("Call"));
  }
}
