// Stand-in for the host IDE's reference: a piece of an element's text that names another element.
package com.intellij.psi;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  PsiElement getElement();

  PsiElement resolve();

  default Object[] getVariants() {
    return new Object[0];
  }

  boolean isSoft();
}
