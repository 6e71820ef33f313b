/*
 * A Set element: its name attribute names the property, and its value is either text set through
 * setValue or an added Ref child.
 */
package com.intellij.javaee.oss.jetty.model;

import org.jdom.Element;

public class JettyConfigSetElement extends JettyConfigElement {
  JettyConfigSetElement(Element element) {
    super(element);
  }

  public Attribute getName() {
    return getAttribute("name");
  }

  public void setValue(String value) {
    setText(value);
  }

  public JettyConfigRefElement addRef() {
    return new JettyConfigRefElement(addChild("Ref"));
  }
}
