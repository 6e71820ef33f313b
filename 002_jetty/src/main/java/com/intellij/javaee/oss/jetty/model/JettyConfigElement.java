/*
 * Base of the config wrappers: each wraps one JDOM element and writes straight to it, so children
 * made by addChild and attribute setters change the same tree the writer later outputs.
 */
package com.intellij.javaee.oss.jetty.model;

import org.jdom.Element;

/**
 * An element of a Jetty XML config file, over the JDOM element it writes.
 */
public class JettyConfigElement {
  private final Element myElement;

  protected JettyConfigElement(Element element) {
    myElement = element;
  }

  protected Element addChild(String name) {
    final Element child = new Element(name);
    myElement.addContent(child);
    return child;
  }

  protected Attribute getAttribute(String name) {
    return new Attribute(name);
  }

  protected void setText(String text) {
    myElement.setText(text);
  }

  public class Attribute {
    private final String myName;

    private Attribute(String name) {
      myName = name;
    }

    /**
     * setAttribute replaces any earlier value of the same name.
     */
    public void setValue(String value) {
      myElement.setAttribute(myName, value);
    }
  }
}
