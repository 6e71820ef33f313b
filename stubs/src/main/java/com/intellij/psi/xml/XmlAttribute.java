// Stand-in for the host IDE's XML attribute: a name and its value element.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public class XmlAttribute implements PsiElement {
  private final String myName;
  private final XmlTag myTag;
  private final XmlAttributeValue myValue;

  XmlAttribute(String name, String value, XmlTag tag) {
    myName = name;
    myTag = tag;
    myValue = new XmlAttributeValue(value, this);
  }

  public String getName() {
    return myName;
  }

  public String getValue() {
    return myValue.getText();
  }

  public XmlAttributeValue getValueElement() {
    return myValue;
  }

  @Override
  public PsiElement getParent() {
    return myTag;
  }

  @Override
  public PsiElement[] getChildren() {
    // Only the value element is a child here, while the IDE's attribute also has its name and
    // equals-sign tokens as children.
    return new PsiElement[]{myValue};
  }
}
