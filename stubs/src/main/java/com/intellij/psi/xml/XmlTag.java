// Stand-in for the host IDE's XML tag: name, attributes, sub-tags and its namespace.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

import java.util.*;

public class XmlTag implements PsiElement {
  private final String myName;
  private final PsiElement myParent;
  final List<XmlAttribute> myAttributes = new ArrayList<>();
  final List<XmlTag> mySubTags = new ArrayList<>();

  XmlTag(String name, PsiElement parent) {
    myName = name;
    myParent = parent;
  }

  public String getName() {
    return myName;
  }

  public String getLocalName() {
    return myName.substring(myName.indexOf(':') + 1);
  }

  public String getNamespace() {
    String prefix = myName.substring(0, Math.max(myName.indexOf(':'), 0));
    PsiElement e = this;
    for (; e instanceof XmlTag tag; e = tag.getParent()) {
      XmlAttribute xmlns = tag.getAttribute(prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix);
      if (xmlns != null) return xmlns.getValue();
    }
    return ((XmlFile)e).myTaglibs.getOrDefault(prefix, "");
  }

  public XmlAttribute getAttribute(String name) {
    return myAttributes.stream().filter(a -> a.getName().equals(name)).findFirst().orElse(null);
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiElement[] getChildren() {
    // Only attributes and then sub-tags are children here, while the IDE's tag children also
    // include name tokens, brackets and text.
    List<PsiElement> children = new ArrayList<>(myAttributes);
    children.addAll(mySubTags);
    return children.toArray(new PsiElement[0]);
  }
}
