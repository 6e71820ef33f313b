/*
 * A Call element of a Jetty XML config: its name attribute picks the method, and each addArg
 * appends one Arg child.
 */
package com.intellij.javaee.oss.jetty.model;

import org.jdom.Element;

public class JettyConfigCallElement extends JettyConfigElement {
  JettyConfigCallElement(Element element) {
    super(element);
  }

  public Attribute getName() {
    return getAttribute("name");
  }

  public JettyConfigArgElement addArg() {
    return new JettyConfigArgElement(addChild("Arg"));
  }
}
