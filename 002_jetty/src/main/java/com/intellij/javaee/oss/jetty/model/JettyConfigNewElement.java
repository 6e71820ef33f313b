/*
 * A New element of a Jetty XML config: its class attribute names the type built, and added Set and
 * Call children configure it in order.
 */
package com.intellij.javaee.oss.jetty.model;

import org.jdom.Element;

public class JettyConfigNewElement extends JettyConfigElement {
  JettyConfigNewElement(Element element) {
    super(element);
  }

  public Attribute getClazz() {
    return getAttribute("class");
  }

  public JettyConfigSetElement addSet() {
    return new JettyConfigSetElement(addChild("Set"));
  }

  public JettyConfigCallElement addCall() {
    return new JettyConfigCallElement(addChild("Call"));
  }
}
