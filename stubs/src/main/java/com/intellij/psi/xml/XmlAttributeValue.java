// Stand-in for the host IDE's XML attribute value: its text (without quotes) and its references.
package com.intellij.psi.xml;

import com.intellij.psi.*;

public class XmlAttributeValue implements PsiElement {
  private final String myText;
  private final XmlAttribute myAttribute;
  private PsiReference[] myReferences;

  XmlAttributeValue(String text, XmlAttribute attribute) {
    myText = text;
    myAttribute = attribute;
  }

  @Override
  public String getText() {
    // Text here has no quotes, while the IDE's getText includes them and its getValue gives the
    // unquoted text.
    return myText;
  }

  @Override
  public PsiElement getParent() {
    return myAttribute;
  }

  @Override
  public PsiReference[] getReferences() {
    if (myReferences == null) {
      PsiElement file = this;
      while (!(file instanceof XmlFile)) file = file.getParent();
      myReferences = ((XmlFile)file).myRegistrar.getReferences(this);
    }
    return myReferences;
  }
}
