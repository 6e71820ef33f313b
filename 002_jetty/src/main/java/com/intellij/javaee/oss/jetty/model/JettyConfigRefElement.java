package com.intellij.javaee.oss.jetty.model;

import org.jdom.Element;

/**
 * A reference to an object by id: the "id" attribute up to Jetty 7, "refid" from Jetty 9.
 */
public class JettyConfigRefElement extends JettyConfigElement {
  JettyConfigRefElement(Element element) {
    super(element);
  }

  public Attribute getId() {
    return getAttribute("id");
  }

  public Attribute getRefId() {
    return getAttribute("refid");
  }
}
