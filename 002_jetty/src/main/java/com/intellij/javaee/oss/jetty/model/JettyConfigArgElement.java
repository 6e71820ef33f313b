/*
 * An Arg element of a Jetty XML config; addNew appends a New child and wraps it.
 */
package com.intellij.javaee.oss.jetty.model;

import org.jdom.Element;

public class JettyConfigArgElement extends JettyConfigElement {
  JettyConfigArgElement(Element element) {
    super(element);
  }

  public JettyConfigNewElement addNew() {
    return new JettyConfigNewElement(addChild("New"));
  }
}
